// Stand-in for DataFixerUpper: decodes a value of type A from input in the format of the given ops.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);
}
