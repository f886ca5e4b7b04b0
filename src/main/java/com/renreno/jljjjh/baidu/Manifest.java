/*
 * Holds one permission name as a compile-time string constant in a nested permission class.
 */
package com.renreno.jljjjh.baidu;

/** Automatically generated file. */
public final class Manifest {
	public static final class permission {
		public static final String demo=
        "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.bdgamesdk.demo";
	}
}
