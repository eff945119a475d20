package com.drarilin.lib;

public final class R {
}
