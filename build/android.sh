#!/bin/bash
# Puts the classes of the AARs on the class path and makes R and resources.ap_ with aapt.
set -e
cd "$(dirname "$0")/.."
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  # exit 11: a classes.jar that holds nothing but META-INF (support-v4)
  [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]; }
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  $([ -d src/main/assets ] && echo -A src/main/assets) -J target/generated-sources/r -F target/resources.ap_
