// Stand-in for DataFixerUpper: names the format a codec reads (JSON here); codecs check which ops they get.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
