#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path and runs Debian's
# aapt over the app's and the AARs' resources, writing R for each package. Called by pom.xml.
set -euo pipefail
target=$1; gen=$2; base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars; rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"
res=(); pkgs=(); n=0
seen=" "
unpack() { # $1: list file, $2: classes folder, $3: collect resources (1) or not
  [ -f "$1" ] || return 0
  local list; list=$(tr ':' '\n' < "$1"; echo)
  while read -r aar; do
    [ -n "$aar" ] && [[ $seen != *" $aar "* ]] || continue
    seen+="$aar "
    n=$((n + 1)); local dir=$aars/$n; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    if [ "$3" = 1 ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done <<< "$list"
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$target/aars-main.txt" "$target/classes" 1
unpack "$target/aars-test.txt" "$target/test-classes" 0
extra=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$extra" -F "$target/resources.ap_"
