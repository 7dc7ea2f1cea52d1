/*
 * Base dialog that lazily supplies the shared view model factory, replaces a null show tag with an
 * empty string, dismisses allowing state loss and unregisters from EventCenter when its view is
 * destroyed.
 */
package com.rennonix.ga.client.widget.base.dialog

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.dorratro.base.inject.AndroidBaseComponent
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.events.EventCenter

open class BaseFixedDialogFragment: NewStatisticDialogFragment() {

    protected val factory: ViewModelProvider.Factory by lazy {
        AndroidBaseComponent.viewModelFactory()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag?: "", true)
    }

    override fun dismiss() {
        // Dismissing with state loss allowed avoids the exception a plain dismiss throws after the
        // host saved its state.
        super.dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.i(myTag, "onDestroyView")
        // Removes this fragment as an EventCenter source so events stop reaching a destroyed view.
        EventCenter.removeSource(this)
    }
}
