/*
 * Serialize filter that invokes a named method on an object with parameters.
 */
package unnamed;

import com.alibaba.fastjson.serializer.SerializeFilter;

public interface ObjectInvoker extends SerializeFilter {

    Object invoke(Object activity, String methodName, Object params);
}
