/*
 * Runs a camera preview on a SurfaceView and decodes single preview frames with zxing until one
 * holds a QR code. The camera is open only while the surface exists and the activity is resumed:
 * surfaceCreated and onResume open it, onPause and surfaceDestroyed close it, and a granted
 * permission retries the open. A one-shot preview callback delivers one frame at a time, and
 * onPreviewFrame re-arms it after each miss.
 */
package com.ct.iptv.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ct.iptv.base.BaseActivity;
import com.ct.iptv.device.ToastUtil;
import com.ct.itv.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码: shows the camera preview and decodes its frames with zxing's QR reader until one
 * holds a code. The text goes back to the caller as the extra "codedContent" with RESULT_OK.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Shared by all frames and reset after every decode attempt, so no state carries from one
     * frame to the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder holder;
    /**
     * Lets onResume and the permission result open the camera only once the preview surface
     * exists.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        showTitle(getString(R.string.capture_title), R.color.white);
        setBackButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface isn't there yet, surfaceCreated opens the camera later.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause and opened again on resume.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        // Several callers can reach this; a camera already open is kept.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Opening then waits for onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none; a busy or failing camera throws a RuntimeException, handled below like the
            // null case.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            // Turns only the shown preview a quarter turn; the bytes passed to onPreviewFrame keep
            // the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Set after startPreview; it delivers one frame and must be set again for the next.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            closeCamera();
            ToastUtil.show(activity, R.string.capture_no_camera);
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first so no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as from an interrupted request, counts as denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera();
            }
        } else {
            ToastUtil.show(activity, R.string.capture_no_camera);
            finish();
        }
    }

    /** One preview frame (NV21: its first width*height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        String text = null;
        try {
            // The crop is the whole frame, unflipped; a frame with no code throws ReaderException
            // and leaves text null.
            text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
        } catch (ReaderException e) {
            // no code in this frame: the next one is tried
        } finally {
            reader.reset();
        }
        if (text == null) {
            // Asks for the next frame, so frames are decoded strictly one after another.
            frameCamera.setOneShotPreviewCallback(this);
            return;
        }
        Intent result = new Intent();
        result.putExtra("codedContent", text);
        setResult(RESULT_OK, result);
        finish();
    }
}
