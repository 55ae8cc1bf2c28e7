/*
 * fastjson serialize filter whose test decides a match from the serializer, object and context
 * string.
 */
package unnamed;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeFilter;

public interface Matcher extends SerializeFilter{

    public boolean test(JSONSerializer query, Object object, String context);

}
