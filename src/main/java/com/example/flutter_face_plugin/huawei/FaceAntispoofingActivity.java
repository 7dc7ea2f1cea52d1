/*
 * Runs one face antispoofing session on screen. onCreate claims the shared FaceDetectHelper slot.
 * init lays out the camera preview and a circular overlay, and initAndStart feeds preview frames
 * to the SDK session. SDK callbacks drive the overlay text and warnings, and a timeout opens a
 * TimeoutDialog whose retry restarts the session. The final result goes to the helper's listener
 * before the activity finishes, and isReceiveDetected keeps a later cancel from being reported on
 * top of it. onDestroy releases the session and the helper slot only if initAndStart ran.
 */
package com.example.flutter_face_plugin.huawei;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.flutter_face_plugin.R;
import com.example.flutter_face_plugin.utils.FaceDetectLog;
import com.huawei.face.antispoofing.listener.FaceAntispoofingResultListener;
import com.huawei.face.antispoofing.meta.DetectErrorEnum;
import com.huawei.face.antispoofing.meta.DetectResult;
import com.huawei.face.antispoofing.meta.DetectTypeEnum;
import com.huawei.face.antispoofing.sdk.FaceAntispoofingSdk;
import com.huawei.face.antispoofing.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class FaceAntispoofingActivity extends BaseFaceAntipoofingActivity {
    private static final String TAG = FaceAntispoofingActivity.class.getSimpleName();
    /**
     * Pixel gap above the face circle and again below it before the prompt text; the outline
     * margins use it too, so changing it moves the circle, the outline and the text together.
     */
    private static final int TWO_HUNDRED = 200;
    private static final int TWO = 2;

    private CameraSurfaceView mCameraSurfaceView;
    private TextView mDetectionTypeTextView;
    /**
     * Created in initAndStart rather than here; it is true while a timeout dialog is on screen,
     * set by remoteTimeout and cleared by the retry button.
     */
    private AtomicBoolean mDialogIsShowing;
    private ImageView mFixedFaceView;
    private CoverDrawable mCoverDrawable;
    private ProgressView mProgressView;
    private ImageView mOutlineView;

    /**
     * Set once initAndStart has started a session; onDestroy checks it to decide whether there is
     * a session and a helper slot to release.
     */
    private AtomicBoolean isInited = new AtomicBoolean(false);
    /**
     * Set when onDetectFinish arrives, so the exit and cancel paths do not send a second, cancel
     * result to the listener.
     */
    private AtomicBoolean isReceiveDetected = new AtomicBoolean(false);

    /**
     * Callbacks from the session started in initAndStart; they update the overlay and end the
     * activity once the final result arrives.
     */
    private FaceAntispoofingResultListener faceAntispoofingResultListener =
            new FaceAntispoofingResultListener() {
                @Override
                public void onDetecting(int errorCode, String msg) {
                    FaceDetectLog.d(TAG, "faceAntispoofingResultListener errorCode=" + errorCode);
                    // The message is drawn by the cover drawable; nothing is shown if the posted
                    // layout runnable has not built the overlay yet.
                    updateWarnMsg(msg);
                }

                @Override
                public void onDetectChange(DetectTypeEnum detectTypeEnum) {
                    FaceDetectLog.d(TAG, "faceAntispoofingResultListener onDetectChange="
                            + detectTypeEnum.getDesc());
                    if (null != mDetectionTypeTextView) {
                        mDetectionTypeTextView.setText(detectTypeEnum.getDesc());
                    }
                }

                @Override
                public void onDetectTimeOut() {
                    FaceDetectLog.d(TAG, "faceAntispoofingResultListener onDetectTimeOut start.");
                    // Returns without a second dialog if a timeout dialog is already showing.
                    remoteTimeout();
                }

                @Override
                public void onDetectLocalFinish(DetectResult result) {
                    FaceDetectLog.d(TAG, "faceAntispoofingResultListener onDetectLocalFinish start.");
                    updateShowProcessingStatus(true);
                }

                @Override
                public void onDetectFinish(final DetectResult result) {
                    FaceDetectLog.d(TAG, "faceAntispoofingResultListener " + "onDetectFinish "
                            + result.isDetected() + "||" + result.getDetectError());
                    // Set before the hop to the UI thread, so a cancel tapped in the meantime
                    // already sees a result and reports nothing.
                    isReceiveDetected.set(true);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read again here because onDestroy sets it to null.
                            if (FaceDetectHelper.getInstance()
                                        .getDetectListener() != null) {
                                FaceDetectHelper.getInstance().getDetectListener()
                                        .onDetectResult(result);
                            }

                            if (null != mDetectionTypeTextView) {
                                mDetectionTypeTextView.setText(
                                        result.isDetected() ? getString(R.string.msg_detect_success)
                                                : getString(R.string.msg_detect_fail));
                            }

                            if (null != mProgressView) {
                                mProgressView.setVisibility(View.GONE);
                            }

                            // Finishing leads to onDestroy, which stops the session and frees the
                            // helper slot for the next launch.
                            finish();
                        }

                    });
                }
            };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceDetectLog.d(TAG, "onCreate() ");

        // Only one detection screen may run at a time, and it needs a listener to report to;
        // otherwise the activity closes before any layout or session is set up.
        if (FaceDetectHelper.getInstance().isStarted()
                || FaceDetectHelper.getInstance().detectListener == null) {
            finish();
            return;
        }

        // Cleared again in onDestroy, but only when initAndStart has run.
        FaceDetectHelper.getInstance().setStarted(true);

        init();
    }

    private void init() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_face_antispoofing_detect);

        mCameraSurfaceView = findViewById(R.id.face_view);
        final FrameLayout headCoverView = findViewById(R.id.head_cover);
        mDetectionTypeTextView = findViewById(R.id.detection_type);
        mFixedFaceView = findViewById(R.id.fixed_face_view);
        mOutlineView = findViewById(R.id.face_outline);

        // Keeps the fixed face image the same size as the camera preview after every layout pass;
        // params are set only on a mismatch, so a new layout is requested only when the sizes
        // differ.
        mCameraSurfaceView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int cameraWidth = mCameraSurfaceView.getWidth();
                final int cameraHeight = mCameraSurfaceView.getHeight();
                final int faceWidth = mFixedFaceView.getWidth();
                final int faceHeight = mFixedFaceView.getHeight();

                if (faceWidth != cameraWidth || faceHeight != cameraHeight) {
                    FrameLayout.LayoutParams params =
                            new FrameLayout.LayoutParams(cameraWidth, cameraHeight);
                    mFixedFaceView.setLayoutParams(params);
                }
            }
        });

        // Posted so it runs after the first layout, when the head cover's bounds are known.
        mDetectionTypeTextView.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                int margin = (int) (dm.widthPixels * 0.7) / 2; // circle radius: half of 70% of the screen width
                // Worked example for a 1080 px wide screen: margin = 756 / 2 = 378, c_x = 540 and
                // c_y = 378 + 200 = 578, so the circle's top edge sits 200 px down.
                int c_x = dm.widthPixels / TWO;
                int c_y = margin + TWO_HUNDRED;
                // The theme is fixed to light here, so proColor always resolves to white.
                DetectViewThemeTypeEnum theme = DetectViewThemeTypeEnum.THEME_LIGHT;
                int proColor = theme == DetectViewThemeTypeEnum.THEME_DARK ? getResources().getColor(R.color.night_color_primary) : Color.WHITE;
                ColorDrawable color = new ColorDrawable(proColor);
                color.setBounds(new Rect(headCoverView.getLeft(), headCoverView.getTop(), headCoverView.getRight(), headCoverView.getBottom()));
                mCoverDrawable = new CoverDrawable(color, FaceAntispoofingActivity.this, c_x, c_y, margin);
                mCoverDrawable.setTheme(theme);
                // The outline is a square as wide as the circle's diameter; with 15% side margins
                // it spans the middle 70% of the width, e.g. 756 px starting 162 px from each side
                // on a 1080 px screen.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(margin * TWO, margin * TWO);
                lp.setMargins((int) (dm.widthPixels * 0.15), TWO_HUNDRED, (int) (dm.widthPixels * 0.15), TWO_HUNDRED);
                mOutlineView.setLayoutParams(lp);
                FrameLayout.LayoutParams tvLp = (FrameLayout.LayoutParams) mDetectionTypeTextView.getLayoutParams();
                // Places the prompt 200 px below the circle's bottom edge: 756 + 200 + 200 = 1156
                // px from the top in the 1080 px example.
                tvLp.topMargin = margin * TWO + TWO_HUNDRED + TWO_HUNDRED;
                mDetectionTypeTextView.setLayoutParams(tvLp);

                headCoverView.setBackground(mCoverDrawable);

                // Added after the cover background so it draws on top; initDrawable must come
                // before setTheme because the gradient is centred on the coordinates that
                // initDrawable stores.
                mProgressView = new ProgressView(FaceAntispoofingActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                headCoverView.addView(mProgressView, params);
                mProgressView.initDrawable(c_x, c_y, margin);
                mProgressView.setTheme(theme);
            }
        });

        // Runs at once, before the posted overlay runnable, so SDK callbacks can arrive while
        // mCoverDrawable and mProgressView are still null.
        initAndStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        FaceDetectLog.d(TAG, "onResume() ");

        // When the SDK reports it is not initialized, a failure is delivered one second later;
        // each such resume schedules another.
        if (FaceAntispoofingSdk.getInstance().isInitializedSucceed()) {
            return;
        }

        ThreadUtils.getInstance().runOnUiPostDelayed(new Runnable() {
            @Override
            public void run() {
                onFinish(DetectResult.failed(DetectErrorEnum.VerifyErrorSDKInitError, "sdk init error"));
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FaceDetectLog.d(TAG, "onPause() ");
    }

    /**
     * Shows at most one timeout dialog: the flag makes later timeouts return early until retry
     * clears it.
     */
    private void remoteTimeout() {
        if (mDialogIsShowing.get()) {
            return;
        }
        mDialogIsShowing.set(true);

        ThreadUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new TimeoutDialog.Builder(FaceAntispoofingActivity.this)
                        .setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit reports a cancel only when no final result has been delivered, then
                        // always hands the same failure to onFinish.
                        if (FaceDetectHelper.getInstance()
                                .getDetectListener() != null && !isReceiveDetected.get()) {
                            FaceDetectHelper.getInstance()
                                    .getDetectListener()
                                    .onDetectResult(DetectResult.failed(DetectErrorEnum.VerifyErrorCancel));
                        }
                        onFinish(DetectResult.failed(DetectErrorEnum.VerifyErrorCancel));
                    }
                }).setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry starts a fresh session and lets preview frames reach the SDK
                        // again.
                        FaceAntispoofingSdk.getInstance().restartSession();
                        mDialogIsShowing.set(false);
                    }
                }).create().show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        FaceDetectLog.d(TAG, "onDestroy() ");

        // Skipped when onCreate finished early, so an activity that never claimed the helper slot
        // leaves the running instance's flag and listener alone.
        if (isInited.get()) {
            FaceAntispoofingSdk.getInstance().stopSession();
            FaceDetectHelper.getInstance().setStarted(false);
            FaceDetectHelper.getInstance().detectListener = null;
        }

        super.onDestroy();
    }

    /**
     * Finishes and then runs the back-press path, so the listener still gets a cancel result if
     * none was delivered.
     */
    public void onCloseClicked(View v) {
        finish();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onCancelClicked();
    }

    @Override
    protected void onCancelClicked() {
        // Does nothing once a result has arrived or when no listener is set; otherwise it reports
        // the cancel and gives onFinish the same failure.
        if (FaceDetectHelper.getInstance()
                .getDetectListener() != null && !isReceiveDetected.get()) {
            FaceDetectHelper.getInstance()
                    .getDetectListener()
                    .onDetectResult(DetectResult.failed(DetectErrorEnum.VerifyErrorCancel));
            onFinish(DetectResult.failed(DetectErrorEnum.VerifyErrorCancel));
        }
    }

    /**
     * Synchronized and guarded by isInited, so each activity starts at most one session.
     */
    private synchronized void initAndStart() {
        if (isInited.get()) {
            return;
        }

        mCameraSurfaceView.setPreviewDataCallback(new CameraProxy.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, int width, int height) {
                // Frames that arrive while the timeout dialog is up are dropped rather than passed
                // to the session.
                if (mDialogIsShowing.get()) {
                    return;
                }

                FaceAntispoofingSdk.getInstance().onDetect(data, width, height);
            }
        });

        FaceAntispoofingSdk.getInstance().startNewSession(faceAntispoofingResultListener);
        mDialogIsShowing = new AtomicBoolean(false);
        isInited.set(true);
    }

    public void updateWarnMsg(String msg) {
        if (mCoverDrawable != null) {
            mCoverDrawable.updateMsg(msg);
        }
    }

    /**
     * Called from onDetectLocalFinish; it returns at once while the posted overlay runnable has
     * not yet created the progress view.
     */
    public void updateShowProcessingStatus(final boolean isShow) {
        if (mProgressView == null) {
            return;
        }

        ThreadUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
