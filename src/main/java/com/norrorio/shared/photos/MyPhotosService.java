package com.norrorio.shared.photos;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface MyPhotosService {
    Object trashMedia(String id, Continuation<? super Boolean> continuation);

    /**
     * progress is called with a String and a Float while downloading. The Continuation resumes
     * with a String.
     */
    Object download(String id, Function2<? super String, ? super Float, Unit> progress,
                    Continuation<? super String> continuation);
}
