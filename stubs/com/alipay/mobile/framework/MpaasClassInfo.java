// Stand-in for the Alipay mPaaS framework, which no registry serves: the class-info marker its
// bundles carry. Not the vendor's code.
package com.alipay.mobile.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MpaasClassInfo {
    String BundleName() default "";

    String Level() default "";

    String ExportJarName() default "";

    String Product() default "";
}
