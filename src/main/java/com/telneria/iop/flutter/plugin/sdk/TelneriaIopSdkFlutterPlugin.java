/*
 * Bridges a Flutter method channel to the native SDK singleton: onMethodCall checks the argument
 * list of each call, forwards it to the SDK and answers through the Result. Resource delivery
 * takes two steps. First, startListenImageData registers an EventChannel and a holder in
 * resourceInfoMap under a key. Then a load or placeholder call pushes the resource map (flattened
 * JSON fields plus an optional "images" entry) through that holder's event sink, clears the holder
 * and removes its entry. initSDK stores the app type in a static field, which the two tracking
 * calls add to their event properties. onAttachedToEngine must run before any call, because it
 * sets the messenger and context that later calls use.
 */
package com.telneria.iop.flutter.plugin.sdk;

import android.content.Context;
import android.os.Build;

import com.telneria.iop.global.TelneriaIOPResource;
import com.telneria.iop.global.TelneriaIOPResourceTargeting;
import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.global.interfaces.IResourceLoaderListener;
import com.telneria.iop.sdk.open.TelneriaIOPConfigs;
import com.telneria.iop.sdk.open.TelneriaIOPSdk;
import com.telneria.iop.sdk.open.resourceLoader.TelneriaIOPResourceManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TelneriaIopSdkFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;

  /**
   * Kept from the engine binding so that startListenImageData can open a new EventChannel for each
   * unit long after attach.
   */
  private BinaryMessenger messenger;

  /**
   * Application context taken from the binding and handed to the SDK's startWith in initSDK.
   */
  private Context appContext;
  /**
   * Static, so it is shared by every plugin instance. It stays empty until an initSDK call carries
   * "appType", and getResourceSiteSuperProperties reads it for each tracking event.
   */
  private static String sAppType = "";

  /**
   * Keyed by a unit id or by a prefixed placeholder key. startListenImageData creates an entry and
   * the first delivered result removes it, so whether a key is present decides if a result can
   * still be sent or a new listener opened.
   */
  private final HashMap<String, TelneriaResourceInfoHolder> resourceInfoMap = new HashMap<>();

  /**
   * Pairs the event stream created at listen time with the resource manager, which only
   * loadResourceWithUnitId fills in so its callbacks can report tracking.
   */
  private static class TelneriaResourceInfoHolder {

    TelneriaIOPResourceManager resourceManager;
    TelneriaImageStreamHandler streamHandler;

    /**
     * Drops both references just before the entry is removed from resourceInfoMap.
     */
    void clear() {
      resourceManager = null;
      streamHandler = null;
    }

  }

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The channel name must match the one the Dart side uses to invoke methods.
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.telneria.sdk/iop_sdk_flutter");
    channel.setMethodCallHandler(this);
    messenger = flutterPluginBinding.getBinaryMessenger();
    appContext = flutterPluginBinding.getApplicationContext();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {

    switch (call.method) {
      case "getPlatformVersion":
        result.success("Android " + Build.VERSION.RELEASE);
        break;

      case "bindBizID": {
        // Needs at least two strings; only the first two are passed to bindBizID and any extras
        // are ignored.
        final List<String> ids = (List<String>) call.arguments;
        if (ids.size() < 2) {
          result.error("-1", "参数数量错误！", null);
          return;
        }
        TelneriaIOPSdk.sharedInstance().bindBizID(ids.get(0), ids.get(1));
        result.success(null);
        break;
      }

      case "enableLogs": {
        final List<String> args = (List<String>) call.arguments;
        // An empty list answers false and leaves logging untouched. Otherwise only the exact
        // string "1" turns logs on and any other value turns them off.
        if (args.size() == 0) {
          result.success(false);
          return;
        }
        final String enable = args.get(0);
        TelneriaIOPSdk.sharedInstance().showDebugLogs(("1").equals(enable));
        result.success(true);
        break;
      }

      case "initSDK": {
        final List<Map<String,String>> args = (List<Map<String,String>>) call.arguments;
        if (args.isEmpty()) {
          result.error("-1", "SDK 初始化失败！没有足够的初始化参数", null);
          return;
        }

        // Only the first map in the list is read. appKey and appSecret are always set, while
        // appName and appType are set only when their keys are present.
        final Map<String,String> configs = args.get(0);
        final TelneriaIOPConfigs sdkConfigs = new TelneriaIOPConfigs();
        sdkConfigs.setAppKey( configs.get("appKey") );
        sdkConfigs.setAppSecret( configs.get("appSecret") );
        if ( configs.containsKey("appName") ) {
          sdkConfigs.setAppName( configs.get("appName") );
        }
        if ( configs.containsKey("appType") ) {
          sdkConfigs.setAppType( configs.get("appType") );
          sAppType = sdkConfigs.getAppType();
        }

        // 初始化SDK
        TelneriaIOPSdk iopSdk = TelneriaIOPSdk.sharedInstance();
        iopSdk.startWith(appContext, sdkConfigs);

        // 默认关闭调试日志
        iopSdk.showDebugLogs(false);

        result.success(null);

        break;
      }

      case "setEnv": {
        List<Object> args = (List<Object>) call.arguments;
        if (args.size() == 0) {
          result.success(false);
          return;
        }
        final String env = (String) args.get(0);
        // A value other than dev, test or prod matches no case, so the environment stays as it was
        // and the call still answers true.
        switch ( env ) {
          case "dev":
            TelneriaIOPSdk.sharedInstance().setEnv(IOPEnvironment.dev);
            break;
          case "test":
            TelneriaIOPSdk.sharedInstance().setEnv(IOPEnvironment.test);
            break;
          case "prod":
            TelneriaIOPSdk.sharedInstance().setEnv(IOPEnvironment.prod);
            break;
        }
        result.success(true);
        break;
      }

      case "loadResourceWithUnitId" : {
        final List<String> args2 = (List<String>) call.arguments;
        if (args2.size() == 0) {
          result.success(false);
          return;
        }
        final String unitId = args2.get(0);
        // Needs a prior startListenImageData with the same unitId; without it there is no sink to
        // deliver to, so the call answers false.
        if ( !resourceInfoMap.containsKey(unitId) ) {
          result.success(false);
          return;
        }

        final TelneriaIOPResourceManager resourceManager = TelneriaIOPSdk.sharedInstance()
                .getResourceManagerWithUnitId(unitId);
        resourceInfoMap.get(unitId).resourceManager = resourceManager;
        resourceManager.setResourceLoaderListener(new IResourceLoaderListener() {

          @Override
          public void willStartToLoadResourceWithUnitId(String s) {

          }

          @Override
          public void didFinishLoadResourceWithUnitId(String s, TelneriaIOPResource<?> resource) {
            // Callbacks for a unit whose entry is already gone are dropped. This ignores a second
            // callback after a result has been delivered.
            if ( !resourceInfoMap.containsKey(s) ) return;
            TelneriaResourceInfoHolder holder = resourceInfoMap.get(s);
            try {
              Map<String, Object> args = new HashMap<>();
              args.put("unitId", s);
              // Only JSONObject content is flattened into the payload; any other content yields
              // just unitId and, if present, images.
              if (resource.content instanceof JSONObject) {
                Map<String, Object> map = JSONMapper.JSONObjectLoop((JSONObject) resource.content);
                if (map.size() > 0) {
                  args.putAll(map);
                }
              }
              if (resource.imageCachedPathsMap != null && !resource.imageCachedPathsMap.isEmpty()) {
                args.put("images", resource.imageCachedPathsMap);
              }
              // Order matters: send the payload, report a successful fetch, clear the holder, then
              // remove the entry. Any exception along the way is only printed.
              holder.streamHandler.eventSink.success(args);
              holder.resourceManager.trackResourceFetched( null, true );
              holder.clear();

              resourceInfoMap.remove(s);

            } catch (Exception e) { e.printStackTrace(); }
          }

          @Override
          public void didFailToLoadResourceWithUnitId(String s, Error error) {
            if ( !resourceInfoMap.containsKey(s) ) return;
            TelneriaResourceInfoHolder holder = resourceInfoMap.get(s);
            // A null error falls back to a fixed message. The failure payload carries only errMsg,
            // with no unitId.
            final String errMsg = error != null ? error.getMessage() : "获取资源素材失败";
            holder.streamHandler.eventSink.success(new HashMap<String, String>(){
              {
                put("errMsg", errMsg);
              }
            });
            holder.resourceManager.trackResourceFetched( null, false );
            holder.clear();

            resourceInfoMap.remove(s);
          }
        });
        // A targeting object with no fields set is used for every load.
        final TelneriaIOPResourceTargeting targeting = new TelneriaIOPResourceTargeting();
        resourceManager.loadResource(targeting);
        // True only means the load was started; the resource itself arrives later on the unit's
        // event channel.
        result.success(true);
        break;
      }

      case "loadPlaceholderResourceWithUnitId" : {
        final List<String> args2 = (List<String>) call.arguments;
        if (args2.size() == 0) {
          result.success(false);
          return;
        }
        final String unitId = args2.get(0);
        final TelneriaIOPResourceManager resourceManager = TelneriaIOPSdk.sharedInstance()
                .getResourceManagerWithUnitId(unitId);
        // The method call is answered inside this callback rather than after the switch, so Dart
        // waits until the placeholder load finishes.
        resourceManager.loadPlaceholderResource(unitId, (success, r) -> {
          Map<String, Object> args = new HashMap<>();
          if (success && r != null && r.content != null) {
            Map<String, Object> map = JSONMapper.JSONObjectLoop(r.content);
            if (!map.isEmpty()) {
              args.putAll(map);
            }
            if (r.imageCachedPathsMap != null && !r.imageCachedPathsMap.isEmpty()) {
              args.put("images", r.imageCachedPathsMap);
            }
          } else {
            args.put("errMsg", "没有兜底素材");
          }
          // The listener must have been started under this exact key. For example, unitId
          // "home_banner" needs startListenImageData("is_a_req_placeholder__home_banner__").
          final String key = "is_a_req_placeholder__" + unitId + "__";
          if ( !resourceInfoMap.containsKey(key) ) {
            result.success(false);
            return;
          }
          TelneriaResourceInfoHolder holder = resourceInfoMap.get(key);
          holder.streamHandler.eventSink.success(args);
          holder.clear();
          resourceInfoMap.remove(key);
          // Answers with the load's outcome. On failure the event channel still receives the
          // errMsg payload first.
          result.success(success);
        });
        break;
      }

      case "getPlaceholderResourceWithUnitId" : {
        final List<String> args3 = (List<String>) call.arguments;
        if (args3.size() == 0) {
          result.success(false);
          return;
        }
        final String unitId = args3.get(0);
        // This synchronous variant uses a different prefix: unitId "home_banner" gives
        // "is_a_placeholder__home_banner__", which must already have a listener.
        final String placeholderUnitId = "is_a_placeholder__" + unitId + "__";
        if ( !resourceInfoMap.containsKey(placeholderUnitId) ) {
          result.success(false);
          return;
        }
        // Reads the placeholder the manager already holds instead of loading one.
        TelneriaIOPResource r = TelneriaIOPSdk.sharedInstance()
                .getResourceManagerWithUnitId(unitId).getPlaceholderResource();
        // With no placeholder, the listener receives only errMsg, its entry is removed and the
        // call answers false.
        if ( null == r ) {
          TelneriaResourceInfoHolder holder = resourceInfoMap.get(placeholderUnitId);
          holder.streamHandler.eventSink.success(new HashMap<String, String>(){
            {
              put("errMsg", "没有兜底素材");
            }
          });
          holder.clear();
          resourceInfoMap.remove(placeholderUnitId);
          result.success(false);
          return;
        }
        Map<String, Object> args = new HashMap<>();
        if (r.content instanceof JSONObject) {
          Map<String, Object> map = JSONMapper.JSONObjectLoop((JSONObject) r.content);
          if (map.size() > 0) {
            args.putAll(map);
          }
        }
        if (r.imageCachedPathsMap != null && r.imageCachedPathsMap.size() > 0) {
          args.put("images", r.imageCachedPathsMap);
        }
        TelneriaResourceInfoHolder holder = resourceInfoMap.get(placeholderUnitId);
        holder.streamHandler.eventSink.success(args);
        holder.clear();
        resourceInfoMap.remove(placeholderUnitId);
        result.success(true);
        break;
      }

      case "startListenImageData": {
        final List<String> args = (List<String>) call.arguments;
        if (args.size() == 0) {
          result.success(false);
          return;
        }
        final String unitId = args.get(0);
        // A second listen for a key that is still pending answers false. Once a result has been
        // delivered and the entry removed, the same key can be listened to again.
        if ( resourceInfoMap.containsKey(unitId) ) {
          result.success(false);
          return;
        }
        // The Dart side must listen on the same name. For example, unitId "home_banner" gives
        // "com.telneria.sdk/iop_sdk_image_data_home_banner".
        final EventChannel eventChannel = new EventChannel(messenger,
                imageStreamChannelNameWithUnitId(unitId));
        final TelneriaImageStreamHandler streamHandler = new TelneriaImageStreamHandler();
        TelneriaResourceInfoHolder holder = new TelneriaResourceInfoHolder();
        holder.streamHandler = streamHandler;
        resourceInfoMap.put(unitId, holder);
        // The holder is put in the map before the handler is attached, so a load started right
        // after this call finds its entry.
        eventChannel.setStreamHandler(streamHandler);
        result.success(true);
        break;
      }

      case "trackClick": {
        final List<Object> args = (List<Object>) call.arguments;
        // Layering order: the shared super properties come first, then the caller's map can
        // override them, and $site_id is written last so it always wins.
        Map<String, String> properties = getResourceSiteSuperProperties();
        // Arguments arrive by position: site id, then a property map, and for trackExposure a
        // third boolean.
        String siteId = (String) args.get(0);
        final Map<String, String> objMap = (Map<String, String>) args.get(1);
        if (!objMap.isEmpty()) {
          properties.putAll(objMap);
        }
        properties.put("$site_id", siteId);
        JSONObject params = new JSONObject(properties);
        TelneriaIOPSdk.sharedInstance().track("$resource_item_click",params);
        result.success(null);
        break;
      }

      case "trackExposure": {
        final List<Object> args = (List<Object>) call.arguments;
        Map<String, String> properties = getResourceSiteSuperProperties();
        String siteId = (String) args.get(0);
        final Map<String, String> objMap = (Map<String, String>) args.get(1);
        // The exposure flag is unboxed from Boolean and written as "1" or "0" under $status.
        boolean state = (Boolean) args.get(2);
        if (!objMap.isEmpty()) {
          properties.putAll(objMap);
        }
        properties.put("$site_id", siteId);
        properties.put("$status", state ? "1" : "0");
        JSONObject params = new JSONObject(properties);
        TelneriaIOPSdk.sharedInstance().track("$resource_show",params);
        result.success(null);
        break;
      }

      default:
        // Any method name not handled above is reported to Dart as not implemented.
        result.notImplemented();
        break;
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only unhooks the method handler; pending entries in resourceInfoMap and their event channels
    // are left as they are.
    channel.setMethodCallHandler(null);
  }

  ///
  /// 资源位埋点的公共属性：
  ///
  /// $function ："iop_resource"
  /// $biz_sdk_version：sdk版本
  /// $app_type：应用类型
  ///
  /// @return  map
  Map<String, String> getResourceSiteSuperProperties() {
    // A new map is built on every call, so the tracking cases can add and overwrite keys without
    // affecting each other.
    Map<String,String> superProperties = new HashMap<>();
    superProperties.put("$function", "iop_resource");
    superProperties.put("$biz_sdk_version", TelneriaIOPSdk.sharedInstance().version());
    superProperties.put("$app_type", sAppType);
    return superProperties;
  }

  /**
   * Shared by the listener setup and the Dart side; the unit id or placeholder key is appended
   * unchanged, with no escaping.
   */
  static String imageStreamChannelNameWithUnitId(String unitId) {
    return "com.telneria.sdk/iop_sdk_image_data_" + unitId;
  }

}
