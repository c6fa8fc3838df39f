#!/usr/bin/env bash
# Maven puts no aar on a classpath: this unpacks the aars that the build copied to target/aars
# (and target/aars-test), puts their classes into target/classes (and target/aar-test/classes,
# which surefire adds to the test classpath) and builds R (app and libraries) and resources.ap_
# from the res/ of the app and of target/aars.
set -e
cd "$(dirname "$0")/target"
for aar in aars-test/*.aar; do
    unzip -qo "$aar" classes.jar -d aar-test && unzip -qo aar-test/classes.jar -d aar-test/classes
done
res="-S ../src/main/res"
paketler=""
mkdir -p aar
for aar in aars/*.aar; do
    d=aar/$(basename "$aar" .aar)
    rm -rf "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -f "$d/R.txt" ] && paketler="$paketler:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r --extra-packages "${paketler#:}" -F resources.ap_
