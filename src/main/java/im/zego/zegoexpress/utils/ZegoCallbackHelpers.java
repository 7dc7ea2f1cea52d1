/*
 * Forwards SDK events and video frames to application handler objects by calling their interface
 * methods through reflection. Every call goes through MethodHook.invoke, together with this
 * class's slash-separated name. Method handles are cached in static fields. The per-frame,
 * texture, surface and snapshot callbacks are resolved once in the static initializer, while
 * event-handler callbacks and capture/process start-stop callbacks are resolved on first use. Each
 * helper checks or fills its cached Method, packs its arguments into an Object array in the
 * target's parameter order, and invokes it on the given handler. Lookup and invocation errors are
 * swallowed, so a failure gives a silent no-op, or null from the surface texture query.
 */
package im.zego.zegoexpress.utils;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.MethodHook;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoVideoCodecID;
import im.zego.zegoexpress.constants.ZegoVideoFlipMode;
import im.zego.zegoexpress.entity.ZegoTrafficControlInfo;
import im.zego.zegoexpress.entity.ZegoVideoEncodedFrameParam;
import im.zego.zegoexpress.entity.ZegoVideoFrameParam;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * All members are static, so callers use the helpers directly and every caller shares the cached
 * Method handles and the traffic-control object.
 */
public class ZegoCallbackHelpers {
    private static final String TAG = "ZegoCallbackHelpers";
    /**
     * Created once in the static initializer and reused by the traffic-control helper, which
     * overwrites its fields before each dispatch. A handler that keeps this reference will see the
     * values of later calls.
     */
    static ZegoTrafficControlInfo trafficControlInfo;

    /**
     * A null handle means the lookup has not run yet or has failed. Fields filled by the static
     * initializer are never looked up again, whereas fields resolved inside a call helper are
     * retried on each call until a lookup succeeds.
     */
    static Method zegoMediaPlayerVideoHandlerOnVideoFrameMethod = null;
    static Method zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod = null;
    /**
     * These four are resolved lazily. Capture and process each get their own onStart and onStop
     * handle, because the methods are declared on two different interfaces.
     */
    static Method CustomVideoCaptureOnStartMethod = null;
    static Method CustomVideoCaptureOnStopMethod = null;
    static Method CustomVideoProcessOnStartMethod = null;
    static Method CustomVideoProcessOnStopMethod = null;
    static Method CustomVideoRenderOnCapturedVideoFrameRawDataMethod = null;
    static Method CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod = null;
    static Method CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod = null;

    /**
     * Resolved lazily from IZegoEventHandler by the matching call helper on its first call.
     */
    static Method OnPlayerVideoSizeChangedMethod = null;
    static Method OnPublishVideoSizeChangedMethod = null;
    static Method OnPublishVideoEncoderChangedMethod = null;
    static Method OnPlayerRenderVideoFirstFrameMethod = null;
    static Method OnPlayerRenderCameraVideoFirstFrameMethod = null;
    static Method OnPlayerRecvVideoFirstFrameMethod = null;
    static Method OnPlayerLowFpsWarningMethod = null;
    static Method OnRemoteCameraStateUpdateMethod = null;

    /**
     * Resolved lazily, but against IZegoCustomVideoCaptureHandler rather than IZegoEventHandler
     * like the two fields after it.
     */
    static Method CustomVideoCapturOnEncodedDataTrafficControl = null;
    static Method OnPublisherCapturedVideoFirstFrameMethod = null;
    static Method OnPublisherRenderVideoFirstFrameMethod = null;

    /**
     * Resolved eagerly in the static initializer. Their call helpers return early while the field
     * is null and never retry the lookup.
     */
    static Method OnCapturedUnprocessedTextureDataMethod = null;
    static Method GetCustomVideoProcessInputSurfaceTexture = null;
    static Method CallMediaPlayerSnapshotMethod = null;

    static {
        // Allocated once here so the traffic-control helper can fill it in place instead of
        // creating a new object on each call.
        trafficControlInfo = new ZegoTrafficControlInfo();
        // Eager lookups for the frame, texture, surface and snapshot paths, so those helpers only
        // test for null at call time. Each init method catches its own lookup exceptions, so one
        // failure leaves only its own field null and the remaining inits still run.
        initVideoFrameMethod();
        initCaptureVideoFrameRawDataMethod();
        initCustomVideoRenderRemoteFrameDataMethod();
        initCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod();
        initOnCapturedUnprocessedTextureDataMethod();
        initOnGetSurfaceTextureMethod();
        initMediaPlayerSnapshotMethod();
    }


    /**
     * Matches the snapshot callback by name and exact parameter types (int, Bitmap).
     * getDeclaredMethod only sees methods declared on that interface itself, so any mismatch
     * leaves the field null and snapshot results are then dropped by
     * callMediaPlayerSnapshotMethod.
     */
    private static void initMediaPlayerSnapshotMethod(){
        try {
            Class<?> IZegoMediaPlayerTakeSnapshotCallbackClass = Class.forName("im.zego.zegoexpress.callback.IZegoMediaPlayerTakeSnapshotCallback");
            CallMediaPlayerSnapshotMethod = IZegoMediaPlayerTakeSnapshotCallbackClass.getDeclaredMethod("onPlayerTakeSnapshotResult", int.class, Bitmap.class);
            // Marks the handle accessible once here, so the later invocations do not need to
            // adjust access.
            CallMediaPlayerSnapshotMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    /**
     * Caches the process handler's surface-texture getter. Its return value is handed back to
     * callers by getCustomVideoProcessInputSurfaceTexture.
     */
    private static void initOnGetSurfaceTextureMethod() {
        try {
            Class<?> VideoProcessHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler");

            GetCustomVideoProcessInputSurfaceTexture = VideoProcessHandlerClass.getDeclaredMethod("getCustomVideoProcessInputSurfaceTexture", int.class, int.class, ZegoPublishChannel.class);
            GetCustomVideoProcessInputSurfaceTexture.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    private static void initOnCapturedUnprocessedTextureDataMethod() {
        try {
            Class<?> VideoProcessHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler");

            // The parameter list (texture ID, width, height, timestamp, channel) must stay in step
            // with the argument array built in onCapturedUnprocessedTextureData.
            OnCapturedUnprocessedTextureDataMethod = VideoProcessHandlerClass.getDeclaredMethod("onCapturedUnprocessedTextureData", int.class, int.class, int.class, long.class, ZegoPublishChannel.class);
            OnCapturedUnprocessedTextureDataMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    private static void initCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod() {
        try {
            Class<?> VideoRenderHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler");

            // The parameter order (buffer, length, frame param, timestamp, stream ID) must match
            // the Object array built in callCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod.
            CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod = VideoRenderHandlerClass.getDeclaredMethod("onRemoteVideoFrameEncodedData", ByteBuffer.class, int.class, ZegoVideoEncodedFrameParam.class, long.class, String.class);
            CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    /**
     * Remote raw frames arrive as a ByteBuffer array with a parallel int array of lengths,
     * followed by the frame param and the stream ID.
     */
    private static void initCustomVideoRenderRemoteFrameDataMethod() {
        try {
            Class<?> VideoRenderHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler");

            CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod = VideoRenderHandlerClass.getDeclaredMethod("onRemoteVideoFrameRawData", ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, String.class);
            CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }


    /**
     * Same buffer and length pair as the remote variant, but the trailing arguments are a flip
     * mode and a publish channel instead of a stream ID.
     */
    private static void initCaptureVideoFrameRawDataMethod() {
        try {
            Class<?> VideoRenderHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoRenderHandler");

            CustomVideoRenderOnCapturedVideoFrameRawDataMethod = VideoRenderHandlerClass.getDeclaredMethod("onCapturedVideoFrameRawData", ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, ZegoVideoFlipMode.class, ZegoPublishChannel.class);
            CustomVideoRenderOnCapturedVideoFrameRawDataMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    /**
     * Looks up two onVideoFrame overloads, one without and one with a trailing JSONObject. Both
     * lookups share one try block. If the four-argument lookup throws, the five-argument one is
     * never attempted and both fields stay null. If only the second lookup fails, the first field
     * remains set.
     */
    private static void initVideoFrameMethod() {
        try {
            Class<?> zegoMediaPlayerVideoHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoMediaPlayerVideoHandler");
            zegoMediaPlayerVideoHandlerOnVideoFrameMethod = zegoMediaPlayerVideoHandlerClass.getDeclaredMethod("onVideoFrame", ZegoMediaPlayer.class, ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class);
            zegoMediaPlayerVideoHandlerOnVideoFrameMethod.setAccessible(true);

            zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod = zegoMediaPlayerVideoHandlerClass.getDeclaredMethod("onVideoFrame", ZegoMediaPlayer.class, ByteBuffer[].class, int[].class, ZegoVideoFrameParam.class, JSONObject.class);
            zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
        }
    }

    /**
     * Invokes each resolved overload in turn. When both were found, the handler receives the same
     * frame twice, first without and then with extraInfo. When neither was found, nothing happens.
     * An exception from the first invocation skips the second.
     */
    public static void callMediaVideoFrameMethod(Object videoHandler ,ZegoMediaPlayer mediaPlayer, ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, JSONObject extraInfo) {
        try {
            if (zegoMediaPlayerVideoHandlerOnVideoFrameMethod != null) {
                MethodHook.invoke(zegoMediaPlayerVideoHandlerOnVideoFrameMethod,videoHandler,new Object[]{mediaPlayer, data, dataLength, param},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }

            if (zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod != null) {
                MethodHook.invoke(zegoMediaPlayerVideoHandlerOnVideoFrameWithExtraInfoMethod,videoHandler,new Object[]{mediaPlayer, data, dataLength, param, extraInfo},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }



    /**
     * Looks up the IZegoEventHandler method on the first call and caches it. If the lookup throws,
     * the field stays null and the next call tries again. Every event-handler helper below follows
     * this same pattern.
     */
    public static void callOnPlayerRenderVideoFirstFrameMethod(Object handler,String streamID) {
        try{
            if (OnPlayerRenderVideoFirstFrameMethod == null) {
                OnPlayerRenderVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRenderVideoFirstFrame", String.class);
                OnPlayerRenderVideoFirstFrameMethod.setAccessible(true);
            }

            // The arguments go into an Object array in declared parameter order. An
            // InvocationTargetException raised by the invocation is discarded along with the
            // lookup errors.
            MethodHook.invoke(OnPlayerRenderVideoFirstFrameMethod,handler,new Object[]{streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }


    public static void callOnPlayerRenderCameraVideoFirstFrameMethod(Object handler,String streamID) {
        try{
            if (OnPlayerRenderCameraVideoFirstFrameMethod == null) {
                OnPlayerRenderCameraVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRenderCameraVideoFirstFrame", String.class);
                OnPlayerRenderCameraVideoFirstFrameMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPlayerRenderCameraVideoFirstFrameMethod,handler,new Object[]{streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static void callOnPlayerRecvVideoFirstFrameMethod(Object handler,String streamID) {
        try{
            if (OnPlayerRecvVideoFirstFrameMethod == null) {
                OnPlayerRecvVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerRecvVideoFirstFrame", String.class);
                OnPlayerRecvVideoFirstFrameMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPlayerRecvVideoFirstFrameMethod,handler,new Object[]{streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * codecID comes before streamID, matching the declared parameter order (ZegoVideoCodecID,
     * String).
     */
    public static void callOnPlayerLowFpsWarningMethod(Object handler,ZegoVideoCodecID codecID, String streamID) {
        try{
            if (OnPlayerLowFpsWarningMethod == null) {
                OnPlayerLowFpsWarningMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerLowFpsWarning", ZegoVideoCodecID.class, String.class);
                OnPlayerLowFpsWarningMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPlayerLowFpsWarningMethod,handler,new Object[]{codecID, streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * streamID comes first and the device state second, the reverse of the low-fps helper's
     * codec-then-stream order.
     */
    public static void callOnRemoteCameraStateUpdateMethod(Object handler,String streamID, ZegoRemoteDeviceState state) {
        try{
            if (OnRemoteCameraStateUpdateMethod == null) {
                OnRemoteCameraStateUpdateMethod = IZegoEventHandler.class.getDeclaredMethod("onRemoteCameraStateUpdate", String.class, ZegoRemoteDeviceState.class);
                OnRemoteCameraStateUpdateMethod.setAccessible(true);
            }

            MethodHook.invoke(OnRemoteCameraStateUpdateMethod,handler,new Object[]{streamID, state},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }


    /**
     * Loads the capture handler interface by name, so ClassNotFoundException is added to the
     * caught exceptions. The handle is cached apart from the process handler's onStart.
     */
    public static void callCustomVideoCaptureOnStartMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (CustomVideoCaptureOnStartMethod == null) {
                Class<?> customVideoCaptureHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler");
                CustomVideoCaptureOnStartMethod = customVideoCaptureHandlerClass.getDeclaredMethod("onStart", ZegoPublishChannel.class);
                CustomVideoCaptureOnStartMethod.setAccessible(true);
            }

            MethodHook.invoke(CustomVideoCaptureOnStartMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
        }
    }

    /**
     * Mirrors the capture onStart helper but resolves onStart on IZegoCustomVideoProcessHandler
     * and caches it in its own field.
     */
    public static void callCustomVideoProcessOnStartMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (CustomVideoProcessOnStartMethod == null) {
                Class<?> customVideoProcessHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler");
                CustomVideoProcessOnStartMethod = customVideoProcessHandlerClass.getDeclaredMethod("onStart", ZegoPublishChannel.class);
                CustomVideoProcessOnStartMethod.setAccessible(true);
            }

            MethodHook.invoke(CustomVideoProcessOnStartMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
        }
    }

    /**
     * The lookup targets IZegoCustomVideoCaptureHandler.
     * The handler passed in must implement that interface.
     */
    public static void callCustomVideoCaptureOnEncodedDataTrafficControlMethod(Object captureHandler, int width,int height,int fps,int bitrate,ZegoPublishChannel channel) {
        try{
            if (CustomVideoCapturOnEncodedDataTrafficControl == null) {
                Class<?> customVideoCaptureHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler");
                CustomVideoCapturOnEncodedDataTrafficControl = customVideoCaptureHandlerClass.getDeclaredMethod("onEncodedDataTrafficControl", ZegoTrafficControlInfo.class, ZegoPublishChannel.class);
                CustomVideoCapturOnEncodedDataTrafficControl.setAccessible(true);
            }

            // Overwrites the shared object on every call. For example, width 1280, height 720, fps
            // 15 and bitrate 1500 are written into the same instance that the previous call passed
            // to the handler. Only these four fields are assigned here.
            trafficControlInfo.bitrate = bitrate;
            trafficControlInfo.fps = fps;
            trafficControlInfo.height = height;
            trafficControlInfo.width = width;

            MethodHook.invoke(CustomVideoCapturOnEncodedDataTrafficControl,captureHandler,new Object[]{trafficControlInfo, channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        }  catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
        }
    }

    /**
     * Same lazy lookup as the capture onStart helper, for onStop on the capture handler interface.
     */
    public static void callCustomVideoCaptureOnStopMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (CustomVideoCaptureOnStopMethod == null) {
                Class<?> customVideoCaptureHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler");
                CustomVideoCaptureOnStopMethod = customVideoCaptureHandlerClass.getDeclaredMethod("onStop", ZegoPublishChannel.class);
                CustomVideoCaptureOnStopMethod.setAccessible(true);
            }

            MethodHook.invoke(CustomVideoCaptureOnStopMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
        }
    }

    /**
     * Same lazy lookup as the process onStart helper, for onStop on the process handler interface.
     */
    public static void callCustomVideoProcessOnStopMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (CustomVideoProcessOnStopMethod == null) {
                Class<?> customVideoProcessHandlerClass = Class.forName("im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler");
                CustomVideoProcessOnStopMethod = customVideoProcessHandlerClass.getDeclaredMethod("onStop", ZegoPublishChannel.class);
                CustomVideoProcessOnStopMethod.setAccessible(true);
            }

            MethodHook.invoke(CustomVideoProcessOnStopMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
        }
    }

    /**
     * Publisher event helpers take only the publish channel. They use the lazy IZegoEventHandler
     * lookup, so no ClassNotFoundException can arise.
     */
    public static void callOnPublisherCapturedVideoFirstFrameMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (OnPublisherCapturedVideoFirstFrameMethod == null) {
                OnPublisherCapturedVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherCapturedVideoFirstFrame", ZegoPublishChannel.class);
                OnPublisherCapturedVideoFirstFrameMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPublisherCapturedVideoFirstFrameMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    public static void callOnPublisherRenderVideoFirstFrameMethod(Object handler, ZegoPublishChannel channel) {
        try{
            if (OnPublisherRenderVideoFirstFrameMethod == null) {
                OnPublisherRenderVideoFirstFrameMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherRenderVideoFirstFrame", ZegoPublishChannel.class);
                OnPublisherRenderVideoFirstFrameMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPublisherRenderVideoFirstFrameMethod,handler,new Object[]{channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * width and height are autoboxed to Integer in the argument array. The lookup uses int.class,
     * which matches the primitive parameters of the handler method.
     */
    public static void callOnPlayerVideoSizeChangedMethod(Object handler, String streamID,int width, int height) {
        try{
            if (OnPlayerVideoSizeChangedMethod == null) {
                OnPlayerVideoSizeChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPlayerVideoSizeChanged", String.class, int.class, int.class);
                OnPlayerVideoSizeChangedMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPlayerVideoSizeChangedMethod,handler,new Object[]{streamID, width, height},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * The parameter order (width, height, channel) differs from the player variant, which puts the
     * stream ID first.
     */
    public static void callOnPublisherVideoSizeChangedMethod(Object handler, int width, int height,ZegoPublishChannel channel) {
        try{
            if (OnPublishVideoSizeChangedMethod == null) {
                OnPublishVideoSizeChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherVideoSizeChanged", int.class, int.class, ZegoPublishChannel.class);
                OnPublishVideoSizeChangedMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPublishVideoSizeChangedMethod,handler,new Object[]{width, height, channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Passes the codec the encoder switched from, then the one it switched to, then the channel.
     */
    public static void callOnPublisherVideoEncoderChangedMethod(Object handler, ZegoVideoCodecID fromCodecID, ZegoVideoCodecID toCodecID, ZegoPublishChannel channel) {
        try{
            if (OnPublishVideoEncoderChangedMethod == null) {
                OnPublishVideoEncoderChangedMethod = IZegoEventHandler.class.getDeclaredMethod("onPublisherVideoEncoderChanged", ZegoVideoCodecID.class, ZegoVideoCodecID.class, ZegoPublishChannel.class);
                OnPublishVideoEncoderChangedMethod.setAccessible(true);
            }

            MethodHook.invoke(OnPublishVideoEncoderChangedMethod,handler,new Object[]{fromCodecID, toCodecID, channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
    }


    /**
     * Unlike the event helpers, this one never retries the lookup. If the static initializer
     * failed to resolve the method, every frame returns immediately.
     */
    public static void callCustomVideoRenderOnCapturedVideoFrameRawDataMethod(Object handler,ByteBuffer[] data, int[] dataLength,
                                                                              ZegoVideoFrameParam param, ZegoVideoFlipMode flipMode, ZegoPublishChannel channel) {
        try{
            if (CustomVideoRenderOnCapturedVideoFrameRawDataMethod == null) {
                return;
            }

            MethodHook.invoke(CustomVideoRenderOnCapturedVideoFrameRawDataMethod,handler,new Object[]{data,dataLength,param,flipMode,channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        }catch (IllegalAccessException | InvocationTargetException e){
        }
    }

    /**
     * Same early-return pattern as the captured-frame helper, with the stream ID as the last
     * argument.
     */
    public static void callCustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod(Object handler,ByteBuffer[] data, int[] dataLength, ZegoVideoFrameParam param, String streamID) {
        try{
            if (CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod == null) {
                return;
            }

            MethodHook.invoke(CustomVideoRenderOnCustomVideoRenderRemoteFrameDataMethod,handler,new Object[]{data,dataLength,param,streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        }catch (IllegalAccessException | InvocationTargetException e){
        }
    }

    /**
     * referenceTimeMillisecond is boxed to Long and dataLen to Integer to fit the long and int
     * parameters resolved earlier.
     */
    public static void callCustomVideoRenderOnRemoteVideoFrameEncodedDataMethod(Object handler,ByteBuffer buffers, int dataLen, ZegoVideoEncodedFrameParam param, long referenceTimeMillisecond, String streamID) {
        try{
            if (CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod == null) {
                return;
            }

            MethodHook.invoke(CustomVideoRenderOnRemoteVideoFrameEncodedDataMethod,handler,new Object[]{buffers,dataLen,param,referenceTimeMillisecond,streamID},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }


    /**
     * The primitive texture ID, sizes and timestamp are boxed into the argument array in the order
     * of the resolved signature.
     */
    public static void onCapturedUnprocessedTextureData(Object handler,int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        try{
            if (OnCapturedUnprocessedTextureDataMethod == null) {
                return;
            }

            MethodHook.invoke(OnCapturedUnprocessedTextureDataMethod,handler,new Object[]{textureID,width,height,referenceTimeMillisecond,channel},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }

    /**
     * Returns the handler's SurfaceTexture, or null in three cases: the method was not resolved,
     * the handler returned null, or anything at all was thrown. The catch takes every Throwable,
     * including a ClassCastException from the cast.
     */
    public static SurfaceTexture getCustomVideoProcessInputSurfaceTexture(Object handler,int width,int height,ZegoPublishChannel channel) {
        try{
            if (GetCustomVideoProcessInputSurfaceTexture == null) {
                return null;
            }

            return (SurfaceTexture) MethodHook.invoke(GetCustomVideoProcessInputSurfaceTexture, handler, new Object[]{width, height, channel}, "im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        }catch (Throwable e){
            return null;
        }
    }

    /**
     * errorCode is boxed to Integer, and image is placed in the argument array as given, including
     * null.
     */
    public static void callMediaPlayerSnapshotMethod(Object takeSnapshotHandler, int errorCode, Bitmap image) {
        try{
            if(CallMediaPlayerSnapshotMethod == null){
                return;
            }

            MethodHook.invoke(CallMediaPlayerSnapshotMethod,takeSnapshotHandler,new Object[]{errorCode,image},"im/zego/zegoexpress/utils/ZegoCallbackHelpers");
        } catch (IllegalAccessException | InvocationTargetException e) {
        }
    }
}
