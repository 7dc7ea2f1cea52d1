// Stand-in for the CC component-call framework (com.billy.cc), which no registry serves: the
// callback of an asynchronous call.
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
