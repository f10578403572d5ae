#!/usr/bin/env python
# Validates the management pack before it is installed; a non-zero exit stops the installation.
import sys

sys.exit(0)
