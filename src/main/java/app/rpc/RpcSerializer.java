/*
 * Gathers several small callbacks in one singleton: a quoter for HeaderValues strings, a
 * task-result parser that turns failure into IOException, a success handler that yields a
 * completed true task, and a TreeMap factory. The methods do not call each other, and the class
 * has no instance fields, so INSTANCE can be shared.
 */
package app.rpc;

import android.os.Bundle;
import android.util.Log;

import constructors.InstanceFactory;

import functions.ValueMapper;

import java.io.IOException;
import java.util.TreeMap;

import tasks.ResultContinuation;
import tasks.SuccessHandler;
import tasks.TaskFactory;
import tasks.TaskHandle;

public final class RpcSerializer implements ValueMapper, ResultContinuation, SuccessHandler, InstanceFactory {

    public static final RpcSerializer INSTANCE = new RpcSerializer();

    /**
     * Quotes and escapes the string unless it is a plain token.
     */
    @Override
    public Object apply(Object obj) {
        String str = (String) obj;
        // A string fully matched by TOKEN_MATCHER is returned unchanged.
        if (!HeaderValues.TOKEN_MATCHER.matchesAllOf(str)) {
            // The extra 16 only sets the starting capacity for the quotes and escapes.
            StringBuilder sb = new StringBuilder((str.length() + 16));
            sb.append('\"');

            for (int i = 0; i < str.length(); ++i) {
                char ch = str.charAt(i);
                // A backslash goes before each CR, backslash or double quote, so the input a"b
                // comes out as "a\"b" with surrounding quotes.
                if ((ch == '\r') || (ch == '\\') || (ch == '\"')) {
                    sb.append('\\');
                }

                sb.append(ch);
            }

            sb.append('\"');
            str = sb.toString();
        }

        return str;
    }

    @Override
    public Object parseResponse(TaskHandle task) throws IOException {
        Bundle response;
        if (task.isSuccessful()) {
            // On success the result must be a Bundle, or the cast throws ClassCastException.
            response = (Bundle) task.getResult();
            return response;
        } else {
            if (Log.isLoggable("Rpc", 3)) {
                int length = String.valueOf(task.getException()).length();
                StringBuilder builder = new StringBuilder(length + 22);
            }

            // Failure becomes an IOException with message SERVICE_NOT_AVAILABLE, keeping the
            // task's exception as the cause.
            throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
        }
    }

    @Override
    public TaskHandle createSuccessResponse(Object value) {
        // Void has no instances, so only null passes this cast; the value is otherwise ignored.
        Void obj = (Void) value;
        return TaskFactory.forResult(true);
    }

    @Override
    public Object newMap() {
        // Keys iterate in their natural sorted order.
        return new TreeMap<>();
    }
}
