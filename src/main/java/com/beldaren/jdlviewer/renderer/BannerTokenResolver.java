package com.beldaren.jdlviewer.renderer;

import com.beldaren.jdlviewer.util.NullableSingletonMap;
import com.beldaren.jdlviewer.util.ViewerEnvironment;

/**
 * Resolves the banner tokens the renderer asks the viewer for: a token names
 * a viewer parameter, whose value is written in its place.
 */
public class BannerTokenResolver {

  private final ViewerEnvironment environment;

  private BannerTokenResolver(ViewerEnvironment environment) {
    this.environment = environment;
  }

  /**
   * Returns the resolver of the given environment, creating it on first use.
   */
  public static BannerTokenResolver getInstance(ViewerEnvironment environment) {
    NullableSingletonMap resolvers = NullableSingletonMap.getMap(BannerTokenResolver.class);
    if (resolvers.get(environment) == null) {
      resolvers.put(environment, new BannerTokenResolver(environment));
    }
    return (BannerTokenResolver) resolvers.get(environment);
  }

  /**
   * @param token  The token, without its delimiters.
   * @param banner The banner the token was found in.
   * @param page   The zero-based page the banner is drawn on.
   * @return the value of the parameter the token names, empty if it is not set.
   */
  public String resolve(String token, String banner, int page) {
    return environment.getConfigurationParameter(token);
  }
}
