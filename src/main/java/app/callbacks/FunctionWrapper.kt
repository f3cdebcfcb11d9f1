/*
 * Wraps one (Any?) -> Any? lambda as both an RxJava Consumer and an RxJava Function, so a plain
 * function can serve in subscribe or map calls. accept calls function and drops its result, while
 * apply returns that result unchanged; every kind branch in either method makes the same call.
 */
package app.callbacks

class FunctionWrapper constructor(val kind: Int, val function: (Any?) -> Any?) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?>
{
    override fun accept(value: Any?) {
        if (kind==0) {
            function.invoke(value)
        }
        else if(kind==1){
            function.invoke(value)
        }
        else if(kind==2){
            function.invoke(value)
        }
        else if(kind==3){
            function.invoke(value)
        }
        else if(kind==4){
            function.invoke(value)
        }
        else{
            function.invoke(value)
        }
    }

    /**
     * The parameter is non-null, but the returned value is whatever function gives, null included,
     * and reaches the calling operator as is.
     */
    override fun apply(value: Any): Any? {
        if (kind==0) {
            return function.invoke(value)
        }
        else if(kind==1){
            return function.invoke(value)
        }
        else if(kind==2){
            return function.invoke(value)
        }
        else if(kind==3){
            return function.invoke(value)
        }
        else if(kind==4){
            return function.invoke(value)
        }
        else if(kind==5){
            return function.invoke(value)
        }
        else if(kind==6){
            return function.invoke(value)
        }
        else if(kind==7){
            return function.invoke(value)
        }
        else{
            return function.invoke(value)
        }
    }

}
