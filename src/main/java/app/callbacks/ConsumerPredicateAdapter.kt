/*
 * Adapts one (Any?) -> Any? lambda to RxJava's Consumer and Predicate and to the Play services
 * OnSuccessListener, so the same function can be handed to any of those APIs. Whatever kind holds,
 * accept and test make the same call; only onSuccess reads kind.
 */
package app.callbacks


class ConsumerPredicateAdapter constructor(
    val kind: Int,
    val function: (Any?) -> Any?
) : io.reactivex.functions.Consumer<Any?>, com.google.android.gms.tasks.OnSuccessListener<Any?>, io.reactivex.functions.Predicate<Any?> {
    override fun accept(value: Any?) {
        if (kind==0) {
            function.invoke(value)
            return
        }
        else if(kind==1){
            function.invoke(value)
            return
        }
        else if(kind==2){
            function.invoke(value)
            return
        }
        else{
            function.invoke(value)
        }
    }
    override fun test(value: Any): Boolean {
        if (kind==0) {
            // test needs function to return a Boolean; any other result makes this cast throw.
            return function.invoke(value) as Boolean
        }
        else if(kind==1){
            return function.invoke(value) as Boolean
        }
        else if(kind==2){
            return function.invoke(value) as Boolean
        }
        else{
            return function.invoke(value) as Boolean
        }
    }
    override fun onSuccess(value: Any?) {
        if (kind==0) {
            // With kind 0 a null value is skipped without calling function; every other kind
            // passes null through.
            value?.let(function)
        }
        else{
            function.invoke(value)
        }
    }

}
