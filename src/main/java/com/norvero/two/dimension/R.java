package com.norvero.two.dimension;

public final class R {
}
