/*
 * Declares the custom permission name string used by the app.
 */
package cn.meltazo.w1;

public final class Manifest {
    public static final class permission {
        public static final String w1=
                "baidu.push.permission.WRITE_PUSHINFOPROVIDER.cn.meltazo.w1";
    }
}
