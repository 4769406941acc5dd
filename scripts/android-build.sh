#!/usr/bin/env bash
# Android steps that plain Maven lacks (called by the pom in generate-sources):
# unpacks the AARs listed by dependency:build-classpath, puts their classes on the class path,
# links the app's and the libraries' resources with Debian's aapt (R sources and the resource
# package) and writes the config that Robolectric reads.
set -euo pipefail
base=$1
out=$2
framework=/usr/share/android-framework-res/framework-res.apk
aars="$out/aars"
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"

unpack() { # aar, classes folder
    local dir="$aars/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -qo "$1" -d "$dir"
        rewrite "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

# aapt 1 does not read these aapt2-only forms: rewrite them in the unpacked copy.
rewrite() {
    local res="$1/res"
    [ -d "$res" ] || return 0
    find "$res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    find "$res" -path '*/values*/*.xml' -exec perl -0pi -e '
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr name="android:[^"]+") format="[^"]*"/$1/g;
        s/<attr format="[^"]*" (name="android:[^"]+")/<attr $1/g;
        s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
        s/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g;
    ' {} +
    find "$res" -type f -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
}

runtime=$(tr ':' '\n' < "$out/aar-runtime.txt")
sources=(-S "$base/src/main/res")
packages=com.evbevel.cooleroptimizer
for aar in $runtime; do
    unpack "$aar" "$out/classes"
    dir="$aars/$(basename "$aar" .aar)"
    case "$dir" in *support-compat*) continue ;; esac
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        sources+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
for aar in $(tr ':' '\n' < "$out/aar-test.txt"); do
    grep -qxF "$aar" <<< "$runtime" || unpack "$aar" "$out/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${sources[@]}" "${assets[@]}" \
    -J "$out/generated-sources/r" --extra-packages "$packages" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.free.phone.cleaner.cooler.optimizer
EOF
