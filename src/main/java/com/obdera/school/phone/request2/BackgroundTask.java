/*
 * Runs doInBackground on a new thread and passes its result to onResult through a Handler built
 * with no arguments. That Handler binds to the looper of the thread that constructed the task, so
 * onResult runs there. onPreExecute runs synchronously on the calling thread before the worker
 * starts.
 */
package com.obdera.school.phone.request2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public abstract class BackgroundTask<Params,Result> {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message that reaches this handler is treated as a result. Its obj is cast
            // unchecked to Result, and its what value is ignored.
            onResult((Result) msg.obj);
        }
    };

    public void execute(final Params params){
        onPreExecute();
        new Thread(){
            public void run() {
                Result result = doInBackground(params);
                handler.sendMessage(handler.obtainMessage(888, result));
            };
        }.start();
    }

    public abstract void onPreExecute();

    public abstract Result doInBackground(Params params);

    public abstract void onResult(Result result);

}
