/*
 * Supplies AWS credentials to v1 SDK clients by delegating to a profile credentials provider whose
 * profile name comes from the AWS_PROFILE environment variable, or "default".
 */
package org.renreno.example

import com.amazonaws.auth.profile.ProfileCredentialsProvider
import com.amazonaws.auth.{AWSCredentials, AWSCredentialsProvider}

object AwsCredentialsProviderImpl {
  def apply: AwsCredentialsProviderImpl = new AwsCredentialsProviderImpl()
}

class AwsCredentialsProviderImpl extends AWSCredentialsProvider{

  /**
   * The profile name is read once, when the instance is built.
   */
  val profileCredentialsProvider = new ProfileCredentialsProvider(Option(System.getenv("AWS_PROFILE")).getOrElse("default"))
  override def getCredentials(): AWSCredentials = profileCredentialsProvider.getCredentials

  override def refresh(): Unit =  profileCredentialsProvider.refresh()
}
