/*
 * Builds the object a call is adapted into by stacking the rx wrappers according to its flags. The
 * source is a CallObservable when isAsync is set and a BodyObservable otherwise. isResult wraps it
 * in ResponseWrapperObservable, or else isBody wraps it in ResultObservable, and a non-null
 * scheduler adds t_2. The flags are then checked in the order isFlowable, isSingle, isCompletable,
 * isSimple to pick the final wrapper, and the observable itself is returned when none is set.
 */
package rx;

import f7.m_2;
import f7.p;

import java.lang.reflect.Type;

import app.flow.u_2;
import app.flow.v_2;
import app.flow.w_2;
import app.flow.x_2;

import q7.i_2;
import q7.s_2;
import q7.t_2;

import qd.r_2;

public final class RxCallAdapter<R> implements qd.c_2<R, Object> {
    public final boolean isAsync;
    public final boolean isBody;
    public final boolean isCompletable;
    public final boolean isFlowable;
    public final boolean isResult;
    public final boolean isSimple;
    public final boolean isSingle;
    public final p scheduler;
    public final Type responseType;

    public RxCallAdapter(Type responseType, p scheduler, boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle, boolean isCompletable, boolean isSimple) {
        this.responseType = responseType;
        this.scheduler = scheduler;
        this.isAsync = isAsync;
        this.isResult = isResult;
        this.isBody = isBody;
        this.isFlowable = isFlowable;
        this.isSingle = isSingle;
        this.isCompletable = isCompletable;
        this.isSimple = isSimple;
    }

    @Override
    public final Type a() {
        return this.responseType;
    }

    @Override
    public final Object b(r_2 call) {
        m_2 observer;
        if (this.isAsync) {
            observer = new CallObservable<>(call);
        } else {
            observer = new BodyObservable<>(call);
        }
        // isResult is tested first, so when both flags are set isBody has no effect.
        if (this.isResult) {
            observer = new ResponseWrapperObservable<>(observer);
        } else if (this.isBody) {
            observer = new ResultObservable<>(observer);
        }
        if (this.scheduler != null) {
            observer = new t_2<>(observer, this.scheduler);
        }
        if (this.isFlowable) {
            // The strategy is the constant LATEST, so the switch takes the LATEST branch and the
            // flowable wraps the o7.p publisher in x_2.
            f7.a_2 backpressureStrategy = f7.a_2.LATEST;
            o7.p singleFlatMapPublisher = new o7.p<>(observer);
            f7.e flowable = singleFlatMapPublisher;
            switch (backpressureStrategy) {
                case DROP:
                    flowable = new v_2<>(singleFlatMapPublisher);
                    break;
                case LATEST:
                    flowable = new x_2<>(singleFlatMapPublisher);
                    break;
                case MISSING:
                    break;
                case ERROR:
                    flowable = new w_2<>(singleFlatMapPublisher);
                    break;
                default:
                    {
                        // f7.e.f is validated by k7.b_2.c under the name capacity before it sizes
                        // u_2.
                        int capacity = f7.e.f;
                        k7.b_2.c(capacity, "capacity");
                        flowable = new u_2<>(singleFlatMapPublisher, capacity);
                        break;
                    }
            }
            return flowable;
        } else if (this.isSingle) {
            return new s_2<>(observer);
        } else {
            if (this.isCompletable) {
                return new q7.r_2<>(observer);
            }
            if (this.isSimple) {
                return new i_2<>(observer);
            }
            // With no conversion flag set, the possibly wrapped observable is returned as the
            // adapted value.
            return observer;
        }
    }
}
