/*
 * Packs the load parameters unchanged, in the same order, into a new EngineJob on every buildKey
 * call.
 */
package unnamed;

import java.util.Map;

public class EngineKeyFactory {
  public EngineJob buildKey(Object model, Key signature, int width, int height,
      Map<Class<?>, Transformation2<?>> transformations, Class<?> resourceClass,
      Class<?> transcodeClass, Options options) {


    return new EngineJob(
        model,
        signature,
        width,
        height,
        transformations,
        resourceClass,
        transcodeClass,
        options);
  }
}
