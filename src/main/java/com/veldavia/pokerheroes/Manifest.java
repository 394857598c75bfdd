package com.veldavia.pokerheroes;

public final class Manifest {
    /**
     * Permission name prefixed with the app package com.veldavia.pokerheroes.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.veldavia.pokerheroes.permission.C2D_MESSAGE";
    }
}
