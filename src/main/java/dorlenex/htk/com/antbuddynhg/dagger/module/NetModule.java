package dorlenex.htk.com.antbuddynhg.dagger.module;

import dagger.Module;

/**
 * Declared in the component; provides nothing the component uses.
 */
@Module
public class NetModule {
}
