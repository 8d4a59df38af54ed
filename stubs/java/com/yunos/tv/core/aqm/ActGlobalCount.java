// Stand-in for the host's activity-count annotation: only carries the count, nothing reads it here.
package com.yunos.tv.core.aqm;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActGlobalCount {
    int getCount();
}
