// Stand-in for the CC component-call framework (com.billy.cc), which no registry serves: a
// component registered at run time and called by its name.
package com.billy.cc.core.component;

public interface IDynamicComponent {
    String getName();

    /**
     * Handles a call. The component replies with CC.sendCCResult; returning true means the reply
     * may come later, from another thread.
     */
    boolean onCall(CC cc);
}
