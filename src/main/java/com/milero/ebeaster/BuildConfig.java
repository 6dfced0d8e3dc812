package com.milero.ebeaster;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
