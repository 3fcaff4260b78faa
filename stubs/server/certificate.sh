#!/usr/bin/env bash
# Makes the server stand-in's key pair (a self-signed certificate for the host names in ./names) and
# a trust store (the JDK's CAs plus that certificate) in the folder $1, once; copies the names there
# and starts the hosts file with this machine's own names.
# Run by the build (pom, generate-test-resources); $2 is the JDK's home. No key is shipped.
set -euo pipefail
dir=$1; jdk=$2; here=$(dirname "$0")
[ -f "$dir/trust.p12" ] && [ "$here/names" -ot "$dir/trust.p12" ] && exit 0
rm -rf "$dir" && mkdir -p "$dir"
cp "$here/names" "$dir/names"
echo "127.0.0.1 localhost $(hostname)" > "$dir/hosts"
san=$( (echo localhost; cat "$here/names") | sed 's/^/dns:/' | paste -sd, )
kt="$jdk/bin/keytool"
"$kt" -genkeypair -keystore "$dir/keystore.p12" -storetype PKCS12 -storepass standin -alias standin \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" 2>/dev/null
"$kt" -exportcert -keystore "$dir/keystore.p12" -storepass standin -alias standin -file "$dir/standin.cer"
"$kt" -importkeystore -srckeystore "$jdk/lib/security/cacerts" -srcstorepass changeit \
  -destkeystore "$dir/trust.p12" -deststoretype PKCS12 -deststorepass changeit -noprompt >/dev/null 2>&1
"$kt" -importcert -keystore "$dir/trust.p12" -storepass changeit -alias standin -file "$dir/standin.cer" -noprompt
