/*
 * Base ViewModel giving subclasses LiveData for messages, LiveData for a boolean toggle, and a
 * settable progress callback taking a boolean and an integer.
 */
package com.elmerio.utils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class BaseViewModel extends ViewModel {
    public final MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> toggleLiveData = new MutableLiveData<>();
    public Function2<? super Boolean,? super Integer, Unit> progressCallback;
}
