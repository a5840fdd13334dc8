package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Intent;

import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

/**
 * Stand-in for the Qupai SDK's QupaiService (camera recording): keeps the recording settings and
 * opens the record page, RecordActivity, which stands in for the camera.
 */
public class QupaiService {

    static VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder().build();
    static ProjectOptions projectOptions = new ProjectOptions.Builder().get();

    QupaiService() {
    }

    public void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings) {
        QupaiService.info = info;
        QupaiService.projectOptions = projectOptions;
    }

    /** Background music for the editor; the record stand-in has no editor, so none is kept. */
    public void addMusic(int index, String name, String path) {
    }

    public void showRecordPage(Activity activity, int requestCode, boolean hasVideoInList) {
        activity.startActivityForResult(new Intent(activity, RecordActivity.class), requestCode);
    }
}
