#!/usr/bin/env bash
# Builds the IflowNTJNILib stand-in (IflowNTJNILib.c) into <output dir>/libIflowNTJNILib.so.
# JNI headers come from JAVA_HOME, else from the JDK of the javac on the PATH.
set -euo pipefail
out="${1:?usage: build-ntlib.sh <output dir>}"
jdk="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/libIflowNTJNILib.so" "$(dirname "$0")/IflowNTJNILib.c"
