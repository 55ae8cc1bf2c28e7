/*
 * Keeps the local service running from a scheduled job by relaunching it with LocalService's alarm
 * intent on job start, job stop and task removal. From Android O on it uses a foreground start,
 * because background service starts are restricted there.
 */
package com.bribenix;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bribenix.bribenix_sdk_android.remoteservice.LocalService;

@TargetApi(21)
public class AliveJobService extends JobService {
    public void startMainService() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
       startService(LocalService.createAlarmIntent(this));
        } else {
            Log.i("MQ.Push", "startMainService: ");
            Intent intent = LocalService.createAlarmIntent(this);
            startForegroundService(intent);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        //定时唤醒服务
        startMainService();
        // The job is reported done as soon as the start request is issued, with no reschedule
        // requested.
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        startMainService();
        return false;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        startMainService();
    }
}
