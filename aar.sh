# Unpacks the AARs and makes R with aapt.
set -e
res= pkgs=
for aar in target/dependency/*/*.aar; do
  x=target/aar/$(basename $aar .aar)
  mkdir -p $x && unzip -qo $aar -d $x
  case $aar in */test/*) unzip -qo $x/classes.jar -d target/test-classes; continue;; esac
  unzip -qo $x/classes.jar -d target/classes
  [ -d $x/res ] && res="$res -S $x/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${pkgs#:} \
  -J target/generated-sources/r -F target/resources.ap_
