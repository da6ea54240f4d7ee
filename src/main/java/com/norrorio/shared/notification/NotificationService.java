package com.norrorio.shared.notification;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface NotificationService {
    /**
     * A suspend function seen from Java: the Continuation resumes with Unit when the update
     * finishes.
     */
    Object updateToken(String token, Continuation<? super Unit> continuation);
}
