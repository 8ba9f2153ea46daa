/*
 * Wraps a Retrofit callback so that one progress dialog, opened when the callback object is
 * created, closes before the subclass's response or failure handler runs.
 */
package net.velnelin.network;

import android.app.ProgressDialog;
import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a progress dialog from its creation until the answer (or the failure) arrives.
 */
public abstract class ProgressRequestCallback<T> implements Callback<T> {
    private ProgressDialog dialog;

    public ProgressRequestCallback(Context context) {
        this(context, "请稍候...");
    }

    public ProgressRequestCallback(Context context, String message) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        // Shown at construction, so build the callback on the main thread just before enqueue;
        // because the dialog is not cancelable, only a response or a failure closes it.
        dialog.show();
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dialog.dismiss();
        onResponseCallback(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dialog.dismiss();
        onFailureCallback(call, t);
    }

    public abstract void onResponseCallback(Call<T> call, Response<T> response);

    public abstract void onFailureCallback(Call<T> call, Throwable t);
}
