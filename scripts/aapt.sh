#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars, compiles src/main/res with the unpacked AARs' res/ through Debian's aapt,
# writing R for the app and for each library package, and target/app.ap_ that Robolectric loads; then puts
# each AAR's classes.jar on the class path (target/classes).
set -e
cd "$(dirname "$0")/.."
aars=target/aars
for f in "$aars"/*.aar; do
	d="${f%.aar}"
	[ -d "$d" ] || unzip -qo "$f" -d "$d"
done
res_args=()
pkgs=()
for d in "$aars"/*/; do
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		# aapt rejects <id name=".."/> in values.xml
		find "$d/res" -name 'values*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
		res_args+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
mkdir -p target/generated-sources/r target/classes
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	--extra-packages "$extra" -F target/app.ap_
for j in "$aars"/*/classes.jar; do
	unzip -qo "$j" -d target/classes
done
