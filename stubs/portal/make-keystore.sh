#!/usr/bin/env bash
# Creates target/portal.jks once: a self-signed certificate naming every host in stubs/hosts. The
# portal stand-in serves HTTPS with it, and the test JVM takes it as its trust store.
set -euo pipefail
cd "$(dirname "$0")/../.."
ks=target/portal.jks
[ -f "$ks" ] && exit 0
mkdir -p target
san=$(awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}' stubs/hosts)ip:127.0.0.1
keytool -genkeypair -alias portal -keyalg RSA -keysize 2048 -validity 3650 -dname CN=portal.example \
  -ext "SAN=$san" -keystore "$ks" -storetype JKS -storepass portal-stub -keypass portal-stub 2>/dev/null
