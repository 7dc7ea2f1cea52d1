/*
 * An open base activity that fixes the setup order for every screen and exposes hooks that
 * subclasses override. onCreate installs an optional inflater factory and slide transitions before
 * super.onCreate. After it, onCreate creates the trace delegate, applies the status bar, reads the
 * target value and calls handleIntent. It then inflates layoutId, adds an optional fragment, calls
 * onActivityCreate and applies the background. Every setContentView call wraps the content in a
 * container that hosts the status bar and toolbar hooks. Back, key, launch, finish and permission
 * events go to static managers, and onDestroy removes the EventCenter source, cancels coroutines
 * and destroys the keyboard listener.
 */
package com.dorratro.base.app.base

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.core.view.LayoutInflaterCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.dorratro.base.app.FlavorConfig
import com.dorratro.base.app.activity.ActivityActionManager
import com.dorratro.base.app.activity.ActivityPermissionsResultManager
import com.dorratro.base.app.activity.BackKeyInterceptorManager
import com.dorratro.base.app.activity.KeyDownManager
import com.dorratro.base.app.activity.StatusBarActionManager
import com.dorratro.base.app.activity.TargetValueManager
import com.dorratro.base.app.activity.intercept.ActivityOwner
import com.dorratro.base.app.base.assign.IAssignPartnerPageNo
import com.dorratro.base.util.StartActivityHelper
import com.dorratro.base.util.UIUtil
import com.dorratro.base.widget.keyboard.KeyboardChangeListener
import com.dorratro.tt.core.R
import com.dorratro.tt.core.coroutine.CoroutineAlert
import com.dorratro.tt.core.coroutine.CoroutineLoading
import com.dorratro.tt.core.coroutine.LazyMainCoroutineScope
import com.dorratro.tt.core.coroutine.MainCoroutineScope
import com.dorratro.tt.core.coroutine.MainCoroutineSupport
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.app.Traceable
import com.rennonix.ga.app.TraceableDelegate
import com.rennonix.ga.app.UIDelegate
import com.rennonix.ga.base.events.EventCenter

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext

open class BaseActivity : InjectActivity(),
    MainCoroutineSupport,
    UIDelegate,
    Traceable,
    ActivityOwner,
    IAssignPartnerPageNo,
    KeyboardChangeListener.KeyBoardListener {

    /**
     * Created once in onCreate; until then id() returns 0, parentId() returns -1, tag() falls back
     * to getCustomName() and secondaryTag() returns "UNKNOWN".
     */
    private var traceableDelegate: TraceableDelegate? = null
    val tag: String = javaClass.simpleName

    /**
     * 协程Toast上下文
     */
    override val toastContext: CoroutineAlert by lazy {
        // Holds the activity through a WeakReference, so a pending coroutine does not keep a
        // finished activity alive; it is built on first use.
        DefaultAlert(WeakReference(this))
    }

    /**
     * 协程dialog上下文
     */
    override val loadingContext: CoroutineLoading by lazy {
        DefaultLoadingContext(WeakReference(this))
    }

    /**
     * 主协程Scope
     */
    override val mainScope: MainCoroutineScope by lazy {
        LazyMainCoroutineScope(TDispatchers.Main)
    }

    override val uiContext: CoroutineContext by lazy {
        // Combines the toast and loading elements, so a coroutine started with this context
        // carries both.
        toastContext + loadingContext
    }

    override val logTag: String = tag

    override val statisticsDelayTime: Long = 150L

    protected open fun addEvents() {}

    open fun getCustomName(): String = tag

    protected open fun beforeOnCreate(savedInstanceState: Bundle?) {}

    /**
     * Called from onCreate before super.onCreate and before any content view is set; the same 250
     * ms right-side slide is used for entering and returning.
     */
    open fun setEnterAndExitTransition() {
        if (Build.VERSION.SDK_INT >= 21) {
            val slide = Slide(Gravity.RIGHT)
            slide.duration = 250L
            // A null propagation gives every view the same start delay, so the whole screen slides
            // as one.
            slide.propagation = null
            window.enterTransition = slide
            window.returnTransition = slide
        }
    }

    /**
     * Runs before super.onCreate, so a subclass factory is in place before any layout is inflated;
     * an inflater accepts only one Factory2.
     */
    open fun setViewDelegate() {
        factory2?.apply {
            LayoutInflaterCompat.setFactory2(LayoutInflater.from(this@BaseActivity), this)
        }
    }

    open val factory2: LayoutInflater.Factory2?
        get() = null

    /**
     * setIntent must come before initTargetValue and handleIntent, because both read the
     * activity's current intent and would otherwise see the old one.
     */
    override fun onNewIntent(intent: Intent) {
        Log.i(tag, "onNewIntent")
        traceableDelegate?.onNewIntent(intent)
        setIntent(intent)
        initTargetValue()
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * 是否监听软键盘变化
     *
     */
    open fun needKeyboardChange() = false

    private var mKeyboardChangeListener: KeyboardChangeListener? = null

    /**
     * Order matters: the window and inflater setup runs before super.onCreate, the target value is
     * read before handleIntent, and content is set before fragments are added and before
     * onActivityCreate.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        setViewDelegate()
        setEnterAndExitTransition()
        beforeOnCreate(savedInstanceState)
        super.onCreate(savedInstanceState)

        // The null check keeps one delegate per instance; its name comes from getCustomName(), so
        // overriding that changes the trace tag.
        if (traceableDelegate == null) {
            traceableDelegate = TraceableDelegate(getCustomName())
            traceableDelegate?.onCreate(intent)
        }

        compatTopStatusBar()

        Log.i(tag, "$tag onCreate. (savedInstanceState == null) == ${savedInstanceState == null}")
        initTargetValue()
        handleIntent(intent)
        // This private overload inflates only when layoutId > 0; with the default 0, nothing is
        // set here.
        setContentView()
        addFragment(savedInstanceState)
        onActivityCreate(savedInstanceState)

        // 设置默认背景
        setBackgroundRes()

        // The listener is created only when needKeyboardChange() is true, and onDestroy destroys
        // it.
        if (needKeyboardChange()) {
            mKeyboardChangeListener = KeyboardChangeListener(this).apply {
                setKeyBoardListener(this@BaseActivity)
            }
        }
    }

    protected open fun handleIntent(intent: Intent) {}

    private fun setContentView() {
        if (layoutId > 0) {
            Log.i(tag, "setContentView")
            setContentView(layoutId)
        }
    }

    /**
     * When no layoutId is given, a fragment screen uses the base layout, which must contain
     * fragmentContainerId. The add is skipped when savedInstanceState is non-null, because the
     * fragment manager restores the old fragment and a second add would duplicate it.
     * onFragmentCreate is still called in that case, and its result is then discarded.
     */
    private fun addFragment(savedInstanceState: Bundle?) {
        onFragmentCreate()?.also {
            if (layoutId == 0) {
                setContentView(R.layout.activity_base_layout)
            }
            if (savedInstanceState == null) {
                willCommitAddFragmentTransaction(it)
                // The fragment's simple class name is used as its tag, so it can be looked up
                // later by that name.
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(
                    fragmentContainerId,
                    it,
                    it.javaClass.simpleName
                ).commit()
            }
        }
    }

    protected open fun onFragmentCreate(): Fragment? {
        return null
    }

    protected open fun willCommitAddFragmentTransaction(fragment: Fragment) {}

    /**
     * Applies only when backgroundRes > 0, and only to a view with id main_base_layout if the
     * layout has one.
     */
    private fun setBackgroundRes() {
        if (backgroundRes > 0) {
            setRootViewBackground(backgroundRes)
        }
    }

    fun setRootViewBackground(res: Int) {
        findViewById<View?>(R.id.main_base_layout)?.setBackgroundResource(res)
    }

    val mainBaseLayout: View?
        get() = findViewById(R.id.main_base_layout)

    /**
     * This no-argument version uses statusBarColor without forcing dark mode; the public overload
     * lets callers pass both.
     */
    private fun compatTopStatusBar() {
        compatTopStatusBarInternal(statusBarColor)
    }

    fun compatTopStatusBar(resId: Int, forceDarkMode: Boolean = false) {
        compatTopStatusBarInternal(resId, forceDarkMode)
    }

    protected open fun compatTopStatusBarInternal(resId: Int, forceDarkMode: Boolean) {
        // Does nothing when no status-bar action is registered.
        StatusBarActionManager.getStatusBarAction()
            ?.compatNormalTopStatusBar(this, resId, null, forceDarkMode)
    }

    protected open fun compatTopStatusBarInternal(resId: Int) {
        compatTopStatusBarInternal(resId, false)
    }

    protected open val statusBarColor: Int
        get() {
            return FlavorConfig.getDefaultTitleBarColor()
        }

    @CallSuper
    override fun onStart() {
        super.onStart()
        Log.i(tag, "$tag onStart")
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        // Each resume resets the secondary tag to "UNKNOWN"; a screen that needs another value
        // must set it after super.onResume.
        traceableDelegate?.updateSecondaryTag("UNKNOWN")
        Log.i(tag, "onResume")
        // addEvents is called only here, so it runs only when willRemoveEventSourceOnPause() is
        // true. Events are then added on each resume and removed on each pause. When it is false,
        // a subclass must register its events itself.
        if (willRemoveEventSourceOnPause()) {
            addEvents()
        }
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        Log.i(tag, "$tag onPause")
        if (willRemoveEventSourceOnPause()) {
            EventCenter.removeSource(this)
        }
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        Log.i(tag, "$tag onStop")
    }

    @CallSuper
    override fun onDestroy() {
        // The event source is removed and coroutines are cancelled on every destroy, whatever
        // willRemoveEventSourceOnPause returns.
        Log.i(tag, "$tag onDestroy")

        // 默认解绑事件
        EventCenter.removeSource(this)

        // 默认取消协程
        cancelCoroutine()

        // 内部处理
        mKeyboardChangeListener?.destroy()

        super.onDestroy()
    }

    protected open fun willRemoveEventSourceOnPause(): Boolean {
        return false
    }

    protected open fun onActivityCreate(savedInstanceState: Bundle?) {}

    protected open val layoutId: Int
        get() = 0

    protected open val backgroundRes: Int
        get() = 0

    protected open val fragmentContainerId: Int
        get() = FRAGMENT_CONTAINER_ID

    /**
     * The result is passed to the key-down callback so it can pick which audio stream the volume
     * keys change.
     */
    open fun adjustMusicVolume(): Boolean {
        return isMusicVoiceVolume
    }

    protected open val isMusicVoiceVolume: Boolean
        get() = false

    /**
     * Every key is reported to KeyDownManager first. Volume keys are consumed only when a callback
     * is registered; otherwise all keys fall through to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        KeyDownManager.notifyKeyDown(keyCode, event)

        //拦截音量键
        KeyDownManager.getKeyDownCallback()?.apply {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                onKeyDown(keyCode, this@BaseActivity, adjustMusicVolume())
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only a back key-up that ends a tracked, non-cancelled press can be taken by the interceptor,
     * and only while it reports the back key as interrupted.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        applicationInfo?.apply {
            if (targetSdkVersion >= Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking
                && !event.isCanceled) {
                BackKeyInterceptorManager.getBackKeyInterceptor()?.apply {
                    if (isBackKeyInterrupted) {
                        Log.d(tag, "back key interrupt")
                        interruptBackKey(this@BaseActivity)
                        return true
                    }
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Sets or clears only the translucent-status bit, leaving other flags alone; attributes must
     * be reassigned for the window to apply the change.
     */
    fun setTranslucentStatus(on: Boolean) {
        with(window) {
            val winParams = attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                winParams.flags = winParams.flags and bits.inv()
            }
            attributes = winParams
        }

    }

    /**
     * Stays 0 when no target-value action is registered; it is refreshed in onCreate and
     * onNewIntent.
     */
    private var targetValue = 0

    private fun initTargetValue() {
        targetValue = TargetValueManager.getTargetValueAction()?.getInitTargetValue(intent) ?: 0
    }

    protected open fun hasBackTarget(): Boolean {
        return TargetValueManager.getTargetValueAction()?.hasBackTarget(targetValue) ?: false
    }

    /**
     * The manager is notified before the target action runs; if that action returns true, the
     * default back handling is skipped.
     */
    override fun onBackPressed() {
        ActivityActionManager.notifyBackPressed(this)
        TargetValueManager.getTargetValueAction()?.apply {
            if (onBackPressed(this@BaseActivity, targetValue)) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The spread copies the platform's Array<out String> into a new Array<String> for the
        // manager.
        ActivityPermissionsResultManager.onRequestPermissionsResult(
            this,
            requestCode,
            arrayOf(*permissions),
            grantResults
        )
    }

    /**
     * The SHOULD_START_ACTIVITY extra guards against re-entry. The first call sets it and asks
     * StartActivityHelper for launch options. A non-null result starts with its bundle; a null
     * result calls startActivity again, which now sees the flag and goes to super. The extra is
     * removed afterwards, so the same intent can be launched again later.
     */
    override fun startActivity(intent: Intent?) {
        runOnUiThread {
            if (intent != null && intent.getBooleanExtra(SHOULD_START_ACTIVITY, false).not()) {
                intent.putExtra(SHOULD_START_ACTIVITY, true)
                StartActivityHelper.runBeforeActivity(
                    this@BaseActivity, intent, intent.component?.className
                )
                    ?.apply {
                        startActivity(intent, toBundle())
                    }
                    ?: startActivity(intent)
                intent.removeExtra(SHOULD_START_ACTIVITY)
            } else {
                super.startActivity(intent)
            }
        }
    }

    /**
     * Same guarded pattern as startActivity, keeping the request code on both paths.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        runOnUiThread {
            if (intent != null && intent.getBooleanExtra(SHOULD_START_ACTIVITY, false).not()) {
                intent.putExtra(SHOULD_START_ACTIVITY, true)
                StartActivityHelper.runBeforeActivity(
                    this@BaseActivity, intent, intent.component?.className
                )
                    ?.apply {
                        startActivityForResult(intent, requestCode, toBundle())
                    } ?:
                startActivityForResult(intent, requestCode)
                intent.removeExtra(SHOULD_START_ACTIVITY)
            } else {
                super.startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * Launches that carry an options bundle, including both branches of the method above, reach
     * this override and are reported before they start.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int, options: Bundle?) {
        ActivityActionManager.notifyStartActivity(this, intent, requestCode, options)
        super.startActivityForResult(intent, requestCode, options)
    }

    override fun finish() {
        ActivityActionManager.notifyFinish(this)
        super.finish()
    }

    /**
     * Set while wrapping: the outer RelativeLayout when the toolbar floats, otherwise the inner
     * vertical LinearLayout.
     */
    val currentRootView: ViewGroup?
        get() = rootView

    protected var rootView: ViewGroup? = null

    val fitsSystemWindows: Boolean
        get() = defaultFitsSystemWindows

    protected open val defaultFitsSystemWindows: Boolean
        get() = true

    /**
     * Marking the content as a transition group makes it move as one unit in window transitions.
     * The layout is inflated with the content view as parent, for layout params, but it is not
     * attached to it.
     */
    override fun setContentView(layoutResID: Int) {
        val group = findViewById<View>(android.R.id.content) as ViewGroup
        if (Build.VERSION.SDK_INT >= 21) {
            group.isTransitionGroup = true
        }
        wrapContentView(layoutInflater.inflate(layoutResID, group, false)).let {
            super.setContentView(it)
        }
        // Applied after wrapping, so the flag lands on the wrapper, which is the first child of
        // android.R.id.content.
        setFitsSystemWindows(defaultFitsSystemWindows)
    }

    override fun setContentView(view: View) {
        wrapContentView(view).let {
            super.setContentView(it)
        }
        setFitsSystemWindows(defaultFitsSystemWindows)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        wrapContentView(view, params).let {
            super.setContentView(it)
        }
        setFitsSystemWindows(defaultFitsSystemWindows)
    }

    /**
     * Any params given are set on the view before it is wrapped, so they still apply inside the
     * wrapper.
     */
    private fun wrapContentView(view: View, params: ViewGroup.LayoutParams? = null): View {
        params?.run {
            view.layoutParams = this
        }
        return if (isToolBarFloat) {
            wrapByRelativeLayout(view)
        } else {
            wrapByLinearLayout(view)
        }
    }

    /**
     * 悬浮toolbar
     */
    private fun wrapByRelativeLayout(view: View): View {
        // Content is added first and the status-bar and toolbar column second, so the column is
        // drawn over the content and takes no height from it.
        return RelativeLayout(view.context).also { rl ->
            rootView = rl
            rl.addView(view)
            LinearLayout(view.context).also {
                it.orientation = LinearLayout.VERTICAL
                initStatusBar(it)
                initToolBar()
                rl.addView(it)
            }
        }
    }

    /**
     * 非悬浮toolbar
     */
    private fun wrapByLinearLayout(view: View): View {
        // The status-bar and toolbar hooks add their views first, so the content is stacked below
        // them in the vertical LinearLayout.
        return FrameLayout(view.context).also { fl ->
            LinearLayout(view.context).also {
                rootView = it
                it.orientation = LinearLayout.VERTICAL
                initStatusBar(it)
                initToolBar()
                it.addView(view)
                fl.addView(it)
            }
        }
    }

    protected open fun initToolBar() {}

    protected open fun initStatusBar(rootView: ViewGroup) {}

    /**
     * 注意: 开启后，ToolBar 不会再占用高度
     */
    protected open val isToolBarFloat: Boolean
        get() = false

    /**
     * Returns early when the wrapper's flag already matches; if content has no child yet, nothing
     * changes.
     */
    protected open fun setFitsSystemWindows(fitSystemWindows: Boolean) {
        val contentChild = (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        if (contentChild != null) {
            if (ViewCompat.getFitsSystemWindows(contentChild) == fitSystemWindows) {
                Log.d(tag, "skip for the same status %b", fitSystemWindows)
                return
            }
            contentChild.fitsSystemWindows = fitSystemWindows
        }
    }

    /**
     * 显示请求进度
     *
     * @param code      code
     * @param msg       msg
     * @param extraInfo extraInfo
     */
    override fun showRequestProgress(code: Int, msg: String, vararg extraInfo: Any?) {
        // The code and extraInfo arguments are ignored; only msg is shown, using this activity as
        // the context.
        UIUtil.showProgress(context, msg)
    }

    /**
     * Both no-code overloads pass code 0.
     */
    override fun showRequestProgress(msg: String) {
        showRequestProgress(0, msg)
    }

    override fun dismissRequestProgress(code: Int) {
        UIUtil.dismissProgress()
    }

    override fun dismissRequestProgress() {
        dismissRequestProgress(0)
    }

    override fun getContext(): Context? = this

    override fun toast(msg: String) {
        UIUtil.toast(context, msg)
    }

    @StringRes
    override fun toast(@StringRes resId: Int) {
        UIUtil.toast(context, resId)
    }

    protected fun toastError(code: Int, msg: String?) {
        UIUtil.toastError(context, code, msg)
    }

    @StringRes
    protected fun toastError(code: Int, @StringRes resId: Int) {
        UIUtil.toastError(context, code, resId)
    }

    /**
     * Uses the same fallback values as the delegate field notes when no delegate exists yet.
     */
    override fun id(): Int {
        return traceableDelegate?.id() ?: 0
    }

    override fun parentId(): Int {
        return traceableDelegate?.parentId() ?: -1
    }

    override fun tag(): String {
        return traceableDelegate?.tag() ?: getCustomName()
    }

    override fun secondaryTag(): String {
        return traceableDelegate?.secondaryTag() ?: "UNKNOWN"
    }

    override fun updateSecondaryTag(tag: String) {
        traceableDelegate?.updateSecondaryTag(tag)
    }

    override fun requireActivity(): FragmentActivity? {
        return this
    }

    override fun getViewModelFactory(): ViewModelProvider.Factory? {
        return factory
    }

    override fun requireTag(): String? {
        return tag
    }

    override var assignPartner: Int = 0

    companion object {
        /**
         * Intent extra key that the launch overrides use to detect a start they have already
         * processed.
         */
        const val SHOULD_START_ACTIVITY = "should_start_activity"
        @JvmField
        val FRAGMENT_CONTAINER_ID = R.id.base_main_container
    }

    /**
     * Empty by default; it is called only when needKeyboardChange() enabled the listener.
     */
    @CallSuper
    override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
    }

    val activity: BaseActivity
        get() = this

    override fun getOwner(): Any? = this

    /**
     * Always reports type 0 for this owner.
     */
    override fun getType(): Int = 0
}
