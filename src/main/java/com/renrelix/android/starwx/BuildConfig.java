package com.renrelix.android.starwx;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
