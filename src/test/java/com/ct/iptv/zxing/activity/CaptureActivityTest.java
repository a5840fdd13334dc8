/*
 * Tests the QR scanner screen under Robolectric. startWithSurface builds CaptureActivity and hands
 * it the preview's surface holder. Frames are then fed straight into onPreviewFrame together with
 * Robolectric's Camera. A blank frame must leave the screen open, while a frame holding a QR code
 * must finish it with RESULT_OK and the decoded text in the codedContent extra. Without the camera
 * permission granted, the activity asks for it, and a denial closes it with the capture_no_camera
 * toast.
 */
package com.ct.iptv.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.ct.itv.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest
{
	private CaptureActivity startWithSurface()
	{
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// The surface callback is called by hand with the preview's holder, so the activity is in
		// the state it reaches once its surface exists.
		activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
		return activity;
	}

	/** A preview frame (its luminance plane) showing the code of text, or nothing when text is null. */
	private static byte[] frame(String text, int width, int height) throws Exception
	{
		// A YUV 4:2:0 sized buffer: width*height luminance bytes plus half as many chroma bytes,
		// for example 640x480 gives 460800. Every byte starts at 0xFF, white luminance.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 0xFF);
		if (text != null)
		{
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < 300; y++)
			{
				for (int x = 0; x < 300; x++)
				{
					if (code.get(x, y))
					{
						// Dark modules become luminance 0, shifted 50 pixels right and down, so
						// the 300x300 code needs a preview at least 350 pixels wide and tall.
						frame[(y + 50) * width + x + 50] = 0;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void scannedCodeIsReturnedAsCodedContent() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity activity = startWithSurface();
		Camera camera = Camera.open();
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A frame with no code must not end the scan.
		activity.onPreviewFrame(frame(null, size.width, size.height), camera);
		assertFalse(activity.isFinishing());

		String text = "userid:T100mac:00:1A:2B:3C:4D:5E";
		activity.onPreviewFrame(frame(text, size.width, size.height), camera);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(text, shadowOf(activity).getResultIntent().getStringExtra("codedContent"));
	}

	@Test
	public void refusedCameraPermissionClosesTheScanner()
	{
		CaptureActivity activity = startWithSurface();
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Answers the permission request seen above with a denial, under request code 1.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.capture_no_camera), ShadowToast.getTextOfLatestToast());
	}
}
