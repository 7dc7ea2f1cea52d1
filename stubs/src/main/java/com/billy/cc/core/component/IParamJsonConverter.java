// Stand-in for the CC component-call framework (com.billy.cc), which no registry serves: the
// converter of call parameters to and from JSON.
package com.billy.cc.core.component;

public interface IParamJsonConverter {
    <T> T json2Object(String json, Class<T> clazz);

    String object2Json(Object instance);
}
