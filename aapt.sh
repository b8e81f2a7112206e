#!/usr/bin/env bash
# Packages src/main/res into target/resources.ap_, each resource pinned to the id that
# src/main/java/com/bm/psb/R.java gives it (R.java stays the app's R class).
set -e -o pipefail
cd "$(dirname "$0")"
fw=/usr/share/android-framework-res/framework-res.apk
out=target/aapt
rm -rf $out && mkdir -p $out/gen $out/overlay/values
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -I $fw -J $out/gen
# type/name pairs: "type name id" from an R.java
names() {
	awk '/static final class/ {t = $5} t != "styleable" && /static final int [a-zA-Z_0-9]+ *=/ {
		sub(/;.*/, ""); n = $0; sub(/.*int /, "", n); sub(/ *=.*/, "", n); v = $0; sub(/.*= */, "", v); print t, n, v }' "$1"
}
names src/main/java/com/bm/psb/R.java > $out/given
names $out/gen/R.java | awk 'NR == FNR {id[$1 " " $2] = $3; next}
	!(($1 " " $2) in id) {print "res/ defines " $1 "/" $2 ", which R.java lacks" > "/dev/stderr"; bad = 1; next}
	{printf "\t<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $2, id[$1 " " $2]; if ($1 == "id") ids = ids sprintf("\t<item type=\"id\" name=\"%s\"/>\n", $2)}
	END {print ids > "'$out'/ids"; exit bad}' $out/given - > $out/public
{ echo '<resources>'; cat $out/public; echo '</resources>'; } > $out/overlay/values/public.xml
{ echo '<resources>'; cat $out/ids; echo '</resources>'; } > $out/overlay/values/ids.xml
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -S $out/overlay --auto-add-overlay -I $fw -F target/resources.ap_
