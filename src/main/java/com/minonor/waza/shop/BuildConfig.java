package com.minonor.waza.shop;

public final class BuildConfig {
}
