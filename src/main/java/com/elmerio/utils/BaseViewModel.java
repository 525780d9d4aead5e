package com.elmerio.utils;

import k0.r.j0_2;
import k0.r.z;

import q0.m;
import q0.s.a.p;

/**
 * The fields are public and shared by subclasses. progressCallback is null until something assigns
 * it.
 */
public class BaseViewModel extends j0_2 {
    public final z<String> messageLiveData = new z<>();
    public final z<Boolean> toggleLiveData = new z<>();
    public p<? super Boolean,? super Integer, m> progressCallback;
}
