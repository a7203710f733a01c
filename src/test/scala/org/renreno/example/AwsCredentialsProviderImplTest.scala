/*
 * Checks that AwsCredentialsProviderImpl reads the access key from the AWS_PROFILE section of the
 * file named by AWS_CREDENTIAL_PROFILES_FILE, and picks up a rewrite on refresh.
 */
package org.renreno.example

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

import java.io.File
import java.nio.file.Files

class AwsCredentialsProviderImplTest {

  private val file = new File(System.getenv("AWS_CREDENTIAL_PROFILES_FILE"))

  private def writeProfile(key: String): Unit =
    Files.writeString(file.toPath, s"[${System.getenv("AWS_PROFILE")}]\naws_access_key_id=$key\naws_secret_access_key=s\n")

  @Test def readsAndRefreshesProfile(): Unit = {
    writeProfile("first")
    val provider = new AwsCredentialsProviderImpl
    assertEquals("first", provider.getCredentials.getAWSAccessKeyId)
    writeProfile("second")
    // Pushes the timestamp 10 s ahead so the rewrite looks newer than the first read.
    file.setLastModified(file.lastModified + 10000)
    provider.refresh()
    assertEquals("second", provider.getCredentials.getAWSAccessKeyId)
  }
}
