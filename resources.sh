#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that Maven copied into target/aar, puts their
# classes into target/classes, links the app's resources with theirs into target/resources.ap_ with
# Debian's aapt, and writes one R.java for the app's packages and for each AAR whose code reads R.
set -euo pipefail
cd "$(dirname "$0")"
t=target; out=$t/generated-sources/r
rm -rf "$t/aar-x" "$out" "$t/r"; mkdir -p "$t/aar-x" "$out" "$t/r" "$t/classes"
res=(); pkgs=(com.mibedex.reserved.lib com.mibedex.reserved.gwangju)
for aar in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/r"
for p in "${pkgs[@]}"; do
    mkdir -p "$out/${p//.//}"
    sed "s/^package .*;/package $p;/" "$(find "$t/r" -name R.java)" > "$out/${p//.//}/R.java"
done
rm -rf "$t/r"
