package com.ixnelio.services;

import io.reactivex.functions.Consumer;

/**
 * A stateless shared consumer that ignores the emitted value.
 */
final class ServedConsumer implements Consumer {

    /**
     * Because it holds no state, a single instance can serve every subscription.
     */
    private static final ServedConsumer INSTANCE = new ServedConsumer();

    public static Consumer getInstance() {
        return INSTANCE;
    }

    private ServedConsumer() {
    }

    @Override
    public void accept(Object o) throws Exception {
        // result is not used
    }


}
