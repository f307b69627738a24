#!/bin/sh
# Compiles the stand-in native engine (stubs/native/*.c) into <target>/native for
# java.library.path. Usage: build.sh <basedir> <target dir>
set -e
src="$1/stubs/native"
out="$2/native"
mkdir -p "$out"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
inc="-I$jdk/include -I$jdk/include/linux"
for lib in aveditor yzffmpeg; do
  newer=$(find "$src" -name "$lib*.c" -newer "$out/lib$lib.so" 2>/dev/null | head -1)
  if [ ! -f "$out/lib$lib.so" ] || [ -n "$newer" ]; then
    gcc -shared -fPIC -O2 -Wall $inc -o "$out/lib$lib.so" "$src/$lib.c" -lpthread -lm
  fi
done
