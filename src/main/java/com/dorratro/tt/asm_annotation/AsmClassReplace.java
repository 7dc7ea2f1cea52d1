/*
 * Marks a method as the static replacement for calls into another class. CLASS retention keeps the
 * marker in class files for bytecode tools but hides it from runtime reflection.
 */
package com.dorratro.tt.asm_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface AsmClassReplace {
    /**
     * 需要替换的class
     */
    Class<?> oriClass();

    /**
     * 替换为哪个class（相关方法必须声明成static）
     */
    Class<?> targetClass();

    /**
     * 替换的operatioin码（183 = INVOKESPECIAL）
     */
    int oriAccess() default 183;

    /**
     * 是否需要将原类的名称作为入参传入（如：TextUtils.isEmpty(str) 转写为 StringUtils.isEmpty(TextUtils.class, str)）
     */
    boolean needClassNameParam() default false;

}
