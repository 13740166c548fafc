/*
 * One shared PublishSubject relays each sent object to current subscribers; nothing is replayed to
 * late listeners.
 */
package com.dormerex.impact_sensor.bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

//a publish-subscribe module configured with rx java :)
object RxBus {
    private val publisher = PublishSubject.create<Any>()

    fun send(o: Any) {
        publisher.onNext(o)
    }

    /**
     * ofType passes on only items that are instances of eventType, cast to T.
     */
    fun <T : Any> listen(eventType: Class<T>): Observable<T> = publisher.ofType(eventType)
}
