/*
 * Deserializer that makes a fresh instance of creatorClass through its no-argument constructor for
 * each call. The parser then fills that instance from the given object.
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * 默认的实例创建器
 */
public class InstanceCreator implements JsonDeserializer{

    public final Class<Deserializable> creatorClass;

    public InstanceCreator(Class<Deserializable> clazz) {
        this.creatorClass = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T create(DefaultJsonParser defaulterJsonParser,
                        Type type, Object object) {
        Deserializable deserializable;
        try {
            // Needs an accessible no-argument constructor. Any failure becomes a JsonException
            // that does not carry the original exception.
            deserializable = creatorClass.newInstance();
        } catch (Exception e) {
            throw new JsonException("craete instance error");
        }
        return (T) defaulterJsonParser.parseObject(deserializable, object);
    }

    @Override
    public int getFlags() {
        return 12;
    }

}
